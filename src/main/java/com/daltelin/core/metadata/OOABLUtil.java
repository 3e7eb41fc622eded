package com.daltelin.core.metadata;

public class OOABLUtil
{
}
