/* Stand-in for the AnimUtils library (not served by any registry): the one technique the app uses. */
package com.sardari.anim_utils;

public enum Techniques {
    BounceIn
}
