/*
 * Holds a track's id and title, which Gson sets through field reflection.
 */
package com.rallavio.sc.jam.dua.latin;

/**
 * One SoundCloud track as Gson decodes it from the /tracks answer.
 */
public class Track {
    long id;
    String title;
}
