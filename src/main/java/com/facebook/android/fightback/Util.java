/*
 * Final utility class that declares no members, so it holds no behaviour.
 */
package com.facebook.android.fightback;

public final class Util {

}
