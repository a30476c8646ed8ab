/*
 * Base for plain data holders whose public fields can be copied and dumped as text. clone relies
 * on Object.clone, so subclasses get a shallow field copy. toString walks the public fields by
 * reflection and prints one "name=value" line per field after a class-name header.
 */
package com.welridex.android.bcotp.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * 각 객체별 공통기능을 제공한다.
 *
 */
public abstract class BaseData implements Cloneable {
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		Class<?> clazz = this.getClass();
		String classname = clazz.getName();
		
		// getFields returns only public fields, including inherited ones.
		Field[] fields = clazz.getFields();
		int fl = fields.length;
		
		sb.append("#ClassName=" + classname + "\n");
		
		for (int idx = 0; idx < fl; idx++) {
			
			Field field = fields[idx];
			String fName = field.getName();
			
			Class<?> tmpClazz = field.getType();
			String fieldValue = null;

			// Modifier 가 static 또는 final 일 경우 노출하지 않는다.
			if (!Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
				try {
					if (tmpClazz.isArray()) {
						// Array type
						fieldValue = Arrays.toString((Object[]) field.get(this));
					} else {
						// A null field value or a primitive array makes these calls throw; the
						// catch below then prints the value as null.
						fieldValue = field.get(this).toString();
					}
				} catch (Exception e) { 
					fieldValue = null;
				}
				
				sb.append(fName + "=" + fieldValue + "\n");
			}
		}
		
		return sb.toString();
	}
	
}
