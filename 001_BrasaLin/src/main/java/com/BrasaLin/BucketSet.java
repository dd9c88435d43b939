package com.BrasaLin;

/** Value buckets: each EntryBucket covers startValue to endValue and holds its entries. */
public class BucketSet
{
}
