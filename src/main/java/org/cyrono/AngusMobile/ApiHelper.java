/*
 * Static wrappers used by AngusMobileActivity for the permission-rationale check, system-service
 * lookup by class and NotificationChannel construction.
 */
package org.cyrono.AngusMobile;

import android.app.NotificationChannel;

public final class ApiHelper 
{
	
	public static boolean shouldShowRationale( AngusMobileActivity context, String permission )
	{              
       return context.shouldShowRequestPermissionRationale( permission );
	}
	
	public static Object systemService( AngusMobileActivity context, Class serviceClass )
	{    
	   return context.getSystemService( serviceClass);
	}
	
	public static NotificationChannel createChannel( String id, CharSequence name, int importance )    
	{          
	   return new NotificationChannel( id, name, importance ); 
	}
}
