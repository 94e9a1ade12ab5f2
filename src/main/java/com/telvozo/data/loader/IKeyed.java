package com.telvozo.data.loader;

/** An object with a key that identifies it in a list. */
public interface IKeyed {

    Object getKey();
}
