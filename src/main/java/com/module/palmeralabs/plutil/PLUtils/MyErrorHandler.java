/*
 * Integer status codes that MURest stores in its error[0] out-parameter.
 */
package com.module.palmeralabs.plutil.PLUtils;

public class MyErrorHandler {
	
	public static void main(String[] args){
		
	}

	public static final int OK = 0;

	public static final int ERROR_CONEXION = 1;	

	public static final int ERROR_JSON = 2;

	public static final int ERROR_FOTO = 3;

}
