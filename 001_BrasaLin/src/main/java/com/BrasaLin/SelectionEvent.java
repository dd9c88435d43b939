package com.BrasaLin;

/** What a SelectionListener is told with a selected name. */
public class SelectionEvent
{
}
