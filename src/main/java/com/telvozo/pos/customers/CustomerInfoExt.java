package com.telvozo.pos.customers;

public class CustomerInfoExt {
}
