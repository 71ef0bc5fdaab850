package com.solvovex.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class RuntimePermissionHelper
{
	/**
	 * This returns true from API level 23 (M), where runtime permissions begin.
	 */
	public static boolean isRequiredRuntimePermission()
	{
		// true means runtime permission checks are required
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ;
	}
	
	/*
	*	example- permissionType : Manifest.permission.xxxx
	* */
	public static boolean hasPermission( Context context, String permissionType )
	{
		// permission denied 				= -1
		// permission given in runtime 	= 0 - success
		int permissionCheck =
		ContextCompat.checkSelfPermission
		( context,
		  permissionType ) ;
		
		// Only PERMISSION_GRANTED yields true; every other result counts as not granted.
		return permissionCheck == PackageManager.PERMISSION_GRANTED ;
	}
}
