/*
 * Lets same-package code set a UserConverter's package-private location converter directly.
 */
package com.drateno.chat.converter;

public final class UserConverterAccessor {
	public static void setLocationConverter(UserConverter userConverter, LocationConverter locationConverter) {
		userConverter.locationConverter = locationConverter;
	}
	
}
