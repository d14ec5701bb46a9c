/*
 * Does decimal arithmetic by turning float, double or string operands into BigDecimal, computing
 * exactly, then converting the result back to float, double, String or BigDecimal. It also formats
 * numbers with DecimalFormat and rounds values to a given number of places. Each primitive
 * overload turns its arguments into text and hands them to the String overload for the same
 * operation. Text that is not a number, such as "" or "abc", makes the BigDecimal constructor
 * throw NumberFormatException, and this class does not catch it.
 */
package com.android.pc.utilsplus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DecimalFormatUtils {
	public static float decimalFloatAdd(float objA, float objB) {
		// Float.toString gives the shortest decimal text, so 0.1f enters as "0.1" and not as its
		// exact binary value. NaN or infinity produces text that makes the BigDecimal constructor
		// throw NumberFormatException.
		return decimalFloatAdd(Float.toString(objA), Float.toString(objB));
	}

	public static float decimalFloatAdd(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		// The sum is exact and only floatValue rounds it: "0.1" plus "0.2" is exactly 0.3 before
		// the conversion.
		float result = b1.add(b2).floatValue();
		return result;
	}

	public static float decimalFloatSubtract(float objA, float objB) {
		return decimalFloatSubtract(Float.toString(objA), Float.toString(objB));
	}

	public static float decimalFloatSubtract(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		float result = b1.subtract(b2).floatValue();
		return result;
	}

	public static float decimalFloatDivide(float objA, float objB, int scale,
                                           int roundingMode) {
		return decimalFloatDivide(Float.toString(objA), Float.toString(objB),
				scale, roundingMode);
	}

	/**
	 * roundingMode is one of the BigDecimal integer rounding constants, and scale fixes the number
	 * of fraction digits in the quotient. For example, "10", "3", scale 2 and ROUND_HALF_UP give
	 * 3.33. A zero divisor throws ArithmeticException.
	 */
	public static float decimalFloatDivide(String objA, String objB, int scale,
                                           int roundingMode) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		float result = b1.divide(b2, scale, roundingMode).floatValue();
		return result;
	}

	public static float decimalFloatMultiply(float objA, float objB) {
		return decimalFloatMultiply(Float.toString(objA), Float.toString(objB));
	}

	public static float decimalFloatMultiply(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		float result = b1.multiply(b2).floatValue();
		return result;
	}

	public static double decimalDoubleAdd(double objA, double objB) {
		// Double.toString keeps 0.1 as "0.1", so 0.1 plus 0.2 returns 0.3 here, while plain double
		// addition gives 0.30000000000000004.
		return decimalDoubleAdd(Double.toString(objA), Double.toString(objB));
	}

	public static double decimalDoubleAdd(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		double result = b1.add(b2).doubleValue();
		return result;
	}

	public static double decimalDoubleSubtract(double objA, double objB) {
		return decimalDoubleSubtract(Double.toString(objA), Double.toString(objB));
	}

	public static double decimalDoubleSubtract(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		double result = b1.subtract(b2).doubleValue();
		return result;
	}

	public static double decimalDoubleDivide(double objA, double objB, int scale,
			int roundingMode) {
		return decimalDoubleDivide(Double.toString(objA), Double.toString(objB),
				scale, roundingMode);
	}

	public static double decimalDoubleDivide(String objA, String objB, int scale,
			int roundingMode) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		double result = b1.divide(b2, scale, roundingMode).doubleValue();
		return result;
	}

	public static double decimalDoubleMultiply(double objA, double objB) {
		return decimalDoubleMultiply(Double.toString(objA), Double.toString(objB));
	}

	public static double decimalDoubleMultiply(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		double result = b1.multiply(b2).doubleValue();
		return result;
	}

	/**
	 * BigDecimal.toString can use exponent notation: the operand "1E+3" plus "0" returns "1E+3".
	 */
	public static String decimalStringAdd(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		String result = b1.add(b2).toString();
		return result;
	}

	public static String decimalStringSubtract(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		String result = b1.subtract(b2).toString();
		return result;
	}

	/**
	 * Returns the exact BigDecimal, so callers can keep chaining operations without float or
	 * double rounding.
	 */
	public static BigDecimal decimalAdd(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		return b1.add(b2);
	}

	public static BigDecimal decimalSubtract(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		return b1.subtract(b2);
	}

	public static BigDecimal decimalDivide(String objA, String objB, int scale,
			int roundingMode) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		return b1.divide(b2, scale, roundingMode);
	}

	public static BigDecimal decimalMultiply(String objA, String objB) {
		BigDecimal b1 = new BigDecimal(objA);
		BigDecimal b2 = new BigDecimal(objB);
		return b1.multiply(b2);
	}

	/**
	 * The default pattern groups thousands with commas and keeps at most three fraction digits, so
	 * 1234.5 becomes "1,234.5" and 2.0 becomes "2".
	 */
	public static String decimalFormat(Object obj) {
		return decimalFormat(obj, "###,###.###");
	}

	// formatStyle 例如 ###,##0
	public static String decimalFormat(Object obj, String formatStyle) {
		// DecimalFormat.format(Object) accepts only Number values and throws
		// IllegalArgumentException for anything else. When no mode is set, it rounds HALF_EVEN.
		DecimalFormat d = new DecimalFormat(formatStyle);
		return d.format(obj);
	}

	public static String decimalFormat(Object obj, String formatStyle,
			RoundingMode roundingMode) {
		DecimalFormat d = new DecimalFormat(formatStyle);
		d.setRoundingMode(roundingMode);
		return d.format(obj);
	}

	/**
	 * Unlike the arithmetic methods, this builds the BigDecimal from the stored binary value, so
	 * rounding acts on that exact number and not on its shortest decimal text.
	 */
	public static float decimalFormatDecimalForFloat(float obj, int decimal,
			int roundingMode) {
		BigDecimal b = new BigDecimal(obj);
		float result = b.setScale(decimal, roundingMode).floatValue();
		return result;
	}

	/**
	 * As a double, 2.675 is stored slightly below 2.675, so 2 places with ROUND_HALF_UP give 2.67.
	 */
	public static double decimalFormatDecimalForDouble(double obj, int decimal,
                                                       int roundingMode) {
		BigDecimal b = new BigDecimal(obj);
		double result = b.setScale(decimal, roundingMode).doubleValue();
		return result;
	}

	public static double stringToDouble(String obj) {
		// When StringUtils.isStrNotEmpty rejects the text, "0" is parsed instead and the method
		// returns 0.0.
		if (!StringUtils.isStrNotEmpty(obj)) {
			obj = "0";
		}
		BigDecimal b = new BigDecimal(obj);
		return b.doubleValue();
	}
}
