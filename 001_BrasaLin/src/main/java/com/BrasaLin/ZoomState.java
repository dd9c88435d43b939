package com.BrasaLin;

/** The zoom of a channel: none yet. */
public class ZoomState
{
}
