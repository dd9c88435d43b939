/*
 * Declares a set of public static final String constants in one class so other code can refer to
 * them by name. As compile-time constants they are copied into each class that uses them, so a
 * changed value only takes effect once those classes are recompiled.
 */
package com.SoldeBex.Shared;

public class Aram
{
    static public final String PAT  = "";
    static public final String PATDEF = "";
    static public final String USEPAT = "";
    static public final String SP = "";
    static public final String RxAlloc = "";
    static public final String SxAlloc = "";
    static public final String Line = "";
    static public final String FromFlag = "";
    static public final String ToFlag = "";
    static public final String ByFlag = "";
    static public final String Type = "";
    static public final String CableType = "";
    static public final String RXY = "";
    static public final String SXY = "";
    static public final String EastingFrom = "";
    static public final String EastingTo = "";
    static public final String NorthingFrom = "";
    static public final String NorthingTo = "";
    static public final String SurveyCoord = "";
}
