/*
 * Describes one field of a message body as a type code plus a byte length, with VARIABLE marking a
 * length set by the data. getFieldTypes turns a varargs list of codes into descriptors. The
 * negative legacy codes carry both a type and a fixed size, and any other value is read as the
 * length of a STRING field.
 */
package com.welridex.android.bcotp.net;

/**
 * Class to describe field type and data length of message body.
 */
public class FieldType {
	public static final int VARIABLE = -1; // variable length
	public static final int STRING = 1; // default type
	public static final int SHORT = 2;
	public static final int INT = 3;
	public static final int LONG = 4;
	public static final int FLOAT = 5;
	public static final int DOUBLE = 6;
	public static final int BYTE_ARRAY = 11;

	/**
	 * getFieldTypes maps these to fixed widths: SHORT 2, INT and FLOAT 4, LONG and DOUBLE 8 bytes,
	 * and BASE64 to a variable-length byte array.
	 */
	public static final int LEGACY_SHORT = -2;
	public static final int LEGACY_INT = -4;
	public static final int LEGACY_FLOAT = -5;
	public static final int LEGACY_LONG = -8;
	public static final int LEGACY_DOUBLE = -9;
	public static final int LEGACY_BASE64 = -100;

	public int dataType;
	public int dataLength;

	/**
	 * This method converts data array to field type array.
	 */
	public static FieldType[] getFieldTypes(int ... dataType) {
		if (dataType == null) {
			return null;
		}

		int len = dataType.length;
		int type = 0;
		FieldType fieldType[] = new FieldType[len];
		for (int i = 0; i < len; ++i) {
			type = dataType[i];
			if (type == LEGACY_SHORT) {
				fieldType[i] = new FieldType(SHORT, 2);

			} else if (type == LEGACY_INT) {
				fieldType[i] = new FieldType(INT, 4);

			} else if (type == LEGACY_FLOAT) {
				fieldType[i] = new FieldType(FLOAT, 4);

			} else if (type == LEGACY_LONG) {
				fieldType[i] = new FieldType(LONG, 8);
				
			} else if (type == LEGACY_DOUBLE) {
				fieldType[i] = new FieldType(DOUBLE, 8);
				
			} else if (type == LEGACY_BASE64) {
				fieldType[i] = new FieldType(BYTE_ARRAY, VARIABLE);
				
			} else {
				// Any other value is a string length, so 20 gives a 20-byte STRING and VARIABLE
				// (-1) gives a variable-length STRING.
				fieldType[i] = new FieldType(type);
			}
		}

		return fieldType;
	}

	public FieldType(int dataLength) {
		this.dataType = STRING;
		this.dataLength = dataLength;
	}

	public FieldType(int dataType, int dataLength) {
		this.dataType = dataType;
		this.dataLength = dataLength;
	}
	
	public boolean isVariable() {
		return (dataLength == VARIABLE);
	}

	public boolean isShort() {
		return (dataType == SHORT);
	}

	public boolean isInt() {
		return (dataType == INT);
	}
	
	public boolean isLong() {
		return (dataType == LONG);
	}

	public boolean isFloat() {
		return (dataType == FLOAT);
	}

	public boolean isDouble() {
		return (dataType == DOUBLE);
	}

	public boolean isByteArray() {
		return (dataType == BYTE_ARRAY);
	}
}
