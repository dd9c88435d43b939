package com.BrasaLin;

/** The viewing state of a gather tab. */
public class SessionState
{
}
