/*
 * Maps a lowercase letter to its slot in a 22-slot alphabetical index bar that has no i, o, u or
 * v.
 */
package com.aldelix.fellow.utils;

public class IndexViewUtils {

    /**
     * 获取字母在索引栏中的位置，未列出的字母返回0
     * 
     * @param c 
     * @return int
     */
    public static int getCharIndex(char c) {
        // Slot 0 serves both for a and as the result for any other char, including uppercase
        // letters, digits and the four absent letters. Letters b through z fill slots 1 to 21, and
        // the result cannot tell a from an unlisted char.
        int index = 0;
        switch (c) {
        case 'b':
            index = 1;
            break;
        case 'c':
            index = 2;
            break;
        case 'd':
            index = 3;
            break;
        case 'e':
            index = 4;
            break;
        case 'f':
            index = 5;
            break;
        case 'g':
            index = 6;
            break;
        case 'h':
            index = 7;
            break;
        case 'j':
            index = 8;
            break;
        case 'k':
            index = 9;
            break;
        case 'l':
            index = 10;
            break;
        case 'm':
            index = 11;
            break;
        case 'n':
            index = 12;
            break;
        case 'p':
            index = 13;
            break;
        case 'q':
            index = 14;
            break;
        case 'r':
            index = 15;
            break;
        case 's':
            index = 16;
            break;
        case 't':
            index = 17;
            break;
        case 'w':
            index = 18;
            break;
        case 'x':
            index = 19;
            break;
        case 'y':
            index = 20;
            break;
        case 'z':
            index = 21;
            break; 
        }
        return index;
    }
    
}
