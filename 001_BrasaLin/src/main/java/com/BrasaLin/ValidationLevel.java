/*
 * Three levels of validation: Normal and two anisotropic ones.
 */
package com.BrasaLin;

public enum ValidationLevel
{
	Normal, AnisotropicFast, AnisotropicSlow
}
