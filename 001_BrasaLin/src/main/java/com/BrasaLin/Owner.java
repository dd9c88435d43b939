package com.BrasaLin;

/** Several named plots (PipelineBuilder) over one canvas and one transform. */
public class Owner
{
}
