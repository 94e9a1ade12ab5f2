package com.telvozo.data.loader;

/** A statement built once from its SQL text; its parameters, where it has some, are written as for a PreparedSentence. */
public class StaticSentence extends PreparedSentence {

    public StaticSentence(Session s, String sentence, SerializerWrite serwrite, SerializerRead serread) {
        super(s, sentence, serwrite, serread);
    }

    public StaticSentence(Session s, String sentence, SerializerWrite serwrite) {
        super(s, sentence, serwrite, null);
    }

    public StaticSentence(Session s, String sentence) {
        super(s, sentence, null, null);
    }
}
