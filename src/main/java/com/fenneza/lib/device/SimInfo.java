/*
 * Probes for two SIM slots through several internal telephony interfaces looked up by reflection,
 * filling public static subscriber and device ids that DeviceIds.getImsi reads. detect runs the
 * probes once, guarded by initialized; each probe sits in its own try block, sets its own success
 * flag and overwrites the ids and managers left by earlier ones, so the last probe that gets
 * through decides the values. A probe that throws partway keeps whatever fields it had already
 * assigned. fallbackId gets the one non-empty subscriber id when only one slot has one.
 */
package com.fenneza.lib.device;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenneza.traffic.mll.SurfaceApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SimInfo {

	/**
	 * Slot numbers read from the Phone class constants, passed to the per-slot methods in the
	 * first and third probes.
	 */
	private static int simSlot1;
	private static int simSlot2;

	/**
	 * Service names returned by PhoneFactory for slots 0 and 1, used to fetch one TelephonyManager
	 * per slot.
	 */
	private static String serviceName1;
	private static String serviceName2;

	public static String subscriberId1;
	
	public static String subscriberId2;
	
	public static String deviceId1;
	
	public static String deviceId2;

	private static TelephonyManager telephony1;
	private static TelephonyManager telephony2;
	
	/**
	 * 只有一张卡有IMSI时的IMSI
	 * */
	public static String fallbackId = "";
	
	/**
	 * One flag per probe, each set true only when its whole try block finishes.
	 */
	private static boolean geminiOk = false;
	private static boolean phoneFactoryOk = false;
	private static boolean defaultOk = false;
	private static boolean firstSecondaryOk = false;
	private static boolean msimOk = false;

	/**
	 * Set after all probes have run, whether or not any succeeded, so a later call to detect does
	 * nothing even if every probe failed.
	 */
	private static boolean initialized = false;

	public static void detect() {
		if (!initialized) {
			try {
				telephony1 = ((TelephonyManager) SurfaceApplication.getInstance()
						.getSystemService("phone"));
				Class phoneClass = Class.forName("com.android.internal.telephony.Phone");
				Field sim1Field = phoneClass.getField("GEMINI_SIM_1");
				sim1Field.setAccessible(true);
				simSlot1 = ((Integer) sim1Field.get(null)).intValue();
				Field sim2Field = phoneClass.getField("GEMINI_SIM_2");
				sim2Field.setAccessible(true);
				simSlot2 = ((Integer) sim2Field.get(null)).intValue();
				Method subscriberIdMethod = TelephonyManager.class.getDeclaredMethod(
						"getSubscriberIdGemini", new Class[] { Integer.TYPE });
				subscriberId1 = (String) subscriberIdMethod.invoke(telephony1, new Object[] { Integer
						.valueOf(simSlot1) });
				subscriberId2 = (String) subscriberIdMethod.invoke(telephony1, new Object[] { Integer
						.valueOf(simSlot2) });

				Method deviceIdMethod = TelephonyManager.class.getDeclaredMethod(
						"getDeviceIdGemini", new Class[] { Integer.TYPE });
				deviceId1 = (String) deviceIdMethod.invoke(telephony1, new Object[] { Integer
						.valueOf(simSlot1) });
				deviceId2 = (String) deviceIdMethod.invoke(telephony1, new Object[] { Integer
						.valueOf(simSlot2) });

				// The method found here is not called; the lookup only makes the probe throw,
				// leaving geminiOk false, on devices without it, after the ids above are already
				// stored.
				TelephonyManager.class.getDeclaredMethod(
						"getPhoneTypeGemini", new Class[] { Integer.TYPE });
				// When both ids are empty or both present, fallbackId keeps its earlier value.
				if (TextUtils.isEmpty(subscriberId1)
						&& !TextUtils.isEmpty(subscriberId2)) {
					fallbackId = subscriberId2;
				}
				if (TextUtils.isEmpty(subscriberId2)
						&& !TextUtils.isEmpty(subscriberId1)) {
					fallbackId = subscriberId1;
				}
				
				geminiOk = true;
			} catch (Exception e) {
				geminiOk = false;
			}
			
			try {
				Class factoryClass = Class.forName("com.android.internal.telephony.PhoneFactory");
				Method serviceNameMethod = factoryClass.getMethod("getServiceName", new Class[]{String.class, Integer.TYPE});
				serviceName1 = (String)serviceNameMethod.invoke(factoryClass, new Object[]{"phone", Integer.valueOf(0)});
				serviceName2 = (String)serviceNameMethod.invoke(factoryClass, new Object[]{"phone", Integer.valueOf(1)});
				
				// Each slot's manager comes from getSystemService with that slot's service name;
				// an unknown name yields null, and the following call throws into the catch.
				telephony1 = (TelephonyManager) SurfaceApplication.getInstance().getSystemService(serviceName1);
				subscriberId1 = telephony1.getSubscriberId();
				deviceId1 = telephony1.getDeviceId();
				telephony2 = (TelephonyManager) SurfaceApplication.getInstance().getSystemService(serviceName2);
				subscriberId2 = telephony2.getSubscriberId();
				deviceId2 = telephony2.getDeviceId();

				
				if (TextUtils.isEmpty(subscriberId1) && !TextUtils.isEmpty(subscriberId2)) {
					fallbackId = subscriberId2;
				}
				if (TextUtils.isEmpty(subscriberId2) && !TextUtils.isEmpty(subscriberId1)) {
					fallbackId = subscriberId1;
				}
				phoneFactoryOk = true;
			} catch (Exception e) {
				phoneFactoryOk = false;
			}

			try {
				TelephonyManager manager = (TelephonyManager) SurfaceApplication.getInstance().getSystemService("phone");
				Class phoneClass = Class.forName("com.android.internal.telephony.Phone");
				Field sim1Field = phoneClass.getField("GEMINI_SIM_1");
				sim1Field.setAccessible(true);
				simSlot1 = ((Integer) sim1Field.get(null)).intValue();
				Field sim2Field = phoneClass.getField("GEMINI_SIM_2");
				sim2Field.setAccessible(true);
				simSlot2 = ((Integer) sim2Field.get(null)).intValue();

				// getDefault is given each slot number and returns a separate manager per slot.
				Method defaultMethod
				= TelephonyManager.class.getMethod("getDefault", new Class[]{Integer.TYPE});
				telephony1 = (TelephonyManager)defaultMethod.invoke(manager, new Object[]{Integer.valueOf(
						simSlot1)});
				telephony2 = (TelephonyManager)defaultMethod.invoke(manager, new Object[]{Integer.valueOf(
						simSlot2)});
				subscriberId1 = telephony1.getSubscriberId();
				subscriberId2 = telephony2.getSubscriberId();
				
				deviceId1 = telephony1.getDeviceId();
				deviceId2 = telephony2.getDeviceId();
				
				if (TextUtils.isEmpty(subscriberId1) && !TextUtils.isEmpty(subscriberId2)) {
					fallbackId = subscriberId2;
				}
				if (TextUtils.isEmpty(subscriberId2) && !TextUtils.isEmpty(subscriberId1)) {
					fallbackId = subscriberId1;
				}
				defaultOk = true;
			} catch (Exception e) {
				defaultOk = false;
			}

			try {
				TelephonyManager manager = (TelephonyManager) SurfaceApplication.getInstance().getSystemService("phone");
				Method firstMethod;
				// getFirst is preferred and the no-argument getDefault stands in when it is
				// missing; getSecondary has no such fallback.
				try {
					firstMethod = TelephonyManager.class.getMethod("getFirst", new Class[0]);
				} catch (Exception e) {
					firstMethod = TelephonyManager.class.getMethod("getDefault", new Class[0]);
				}

				Method secondaryMethod = TelephonyManager.class.getMethod("getSecondary",
						new Class[0]);
				telephony1 = (TelephonyManager)firstMethod.invoke(manager, new Object[0]);
				telephony2 = (TelephonyManager)secondaryMethod.invoke(manager, new Object[0]);
				subscriberId1 = telephony1.getSubscriberId();
				subscriberId2 = telephony2.getSubscriberId();
				
				deviceId1 = telephony1.getDeviceId();
				deviceId2 = telephony2.getDeviceId();
				
				if (TextUtils.isEmpty(subscriberId1) && !TextUtils.isEmpty(subscriberId2)) {
					fallbackId = subscriberId2;
				}
				if (TextUtils.isEmpty(subscriberId2)
						&& !TextUtils.isEmpty(subscriberId1)) {
					fallbackId = subscriberId1;
				}
				firstSecondaryOk = true;
			} catch (Exception e) {
				firstSecondaryOk = false;
			}
			
			try{
				Class msimClass = Class.forName("android.telephony.MSimTelephonyManager");
				// The manager is held as a plain Object because its class is only found by name;
				// if the service is absent the invoke calls throw and msimOk stays false.
				Object msimManager = SurfaceApplication.getInstance().getSystemService("phone_msim");
				Method deviceIdMethod = msimClass.getMethod("getDeviceId", new Class[]{Integer.TYPE});
				Method subscriberIdMethod = msimClass.getMethod("getSubscriberId", new Class[]{Integer.TYPE});
				deviceId1 = (String)deviceIdMethod.invoke(msimManager, new Object[]{Integer.valueOf(0)});
				deviceId2 = (String)deviceIdMethod.invoke(msimManager, new Object[]{Integer.valueOf(1)});
				// Unlike the other probes, this one leaves fallbackId unchanged.
				subscriberId1 = (String)subscriberIdMethod.invoke(msimManager, new Object[]{Integer.valueOf(0)});
				subscriberId2 = (String)subscriberIdMethod.invoke(msimManager, new Object[]{Integer.valueOf(1)});
				msimOk = true;
			} catch (Exception e) {
				msimOk = false;
			}
			
			initialized = true;
		}
	}

}
