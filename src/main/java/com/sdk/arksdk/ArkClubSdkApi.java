/*
 * Forwards each public SDK call by reflection to the class named by INNER_CLASS_NAME, so nothing
 * here refers to that class at compile time. Every method loads the class, finds a public method
 * by name and parameter types, creates a new instance with the no-argument constructor and invokes
 * the method on it. No instance is kept between calls, so any state has to live in the target
 * class itself. Any failure is printed and swallowed, so if the class is absent every call does
 * nothing. The single facade instance comes from a holder class.
 */
package com.sdk.arksdk;

import android.app.Activity;
import android.app.Application;

import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.bean.ArkRoleInfo;
import com.sdk.arksdk.bean.UCOrientation;
import com.sdk.arksdk.listener.ArkAuthenticationListener;
import com.sdk.arksdk.listener.ArkInitListener;
import com.sdk.arksdk.listener.ArkLoginListener;
import com.sdk.arksdk.listener.ArkLogoutListener;
import com.sdk.arksdk.listener.ArkPayListener;

import java.lang.reflect.Method;

public class ArkClubSdkApi {
	/**
	 * The class is resolved again on every call, not cached.
	 */
	private static final String INNER_CLASS_NAME = "com.sdk.arksdk.inner.InnerSdkManager";

	/**
	 * The JVM initialises the holder class once, on first use and thread-safely, so the instance
	 * is created lazily.
	 */
	public static ArkClubSdkApi getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private ArkClubSdkApi() {

	}

	public void initApplication(Application application,UCOrientation ucOrientation) {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			// getMethod matches only public methods with exactly these parameter types, so the
			// target must declare initAppliction(Application, UCOrientation).
			Method method = clazz.getMethod("initAppliction",
					new Class<?>[] { Application.class,UCOrientation.class });
			// A new target instance is made for this single call through its public no-argument
			// constructor.
			method.invoke(clazz.newInstance(), new Object[] { application ,ucOrientation});
		} catch (Exception e) {
			// Failures inside the target arrive wrapped in InvocationTargetException. Like a
			// missing class or method, they are only printed, so the caller cannot tell the call
			// failed.
			e.printStackTrace();
		}
	}
	
	public void openDebug(boolean isOpen) {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			// Looked up with the boxed Boolean type, so the target needs a Boolean parameter; a
			// primitive boolean parameter would not match and the call would be skipped.
			Method method = clazz.getMethod("openDebug",
					new Class<?>[] { Boolean.class });
			method.invoke(clazz.newInstance(), new Object[] { isOpen });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initSdk(Activity activity, ArkInitListener listener) {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			Method method = clazz.getMethod("initSdk", new Class<?>[] { Activity.class,ArkInitListener.class });
			method.invoke(clazz.newInstance(), new Object[] { activity,listener });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void onResume(Activity activity) {
        try {
            Class<?> clazz = Class.forName(INNER_CLASS_NAME);
            // Forwards to the target's onResuem(Activity). onStart, onPause and onStop below
            // follow the same pattern with their own method names.
            Method method = clazz.getMethod("onResuem", new Class<?>[] { Activity.class });
            method.invoke(clazz.newInstance(), new Object[] { activity });
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    public void onStart(Activity activity) {
        try {
            Class<?> clazz = Class.forName(INNER_CLASS_NAME);
            Method method = clazz.getMethod("onStart", new Class<?>[] { Activity.class });
            method.invoke(clazz.newInstance(), new Object[] { activity });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    public void onPause(Activity activity) {
        try {
            Class<?> clazz = Class.forName(INNER_CLASS_NAME);
            Method method = clazz.getMethod("onPause", new Class<?>[] { Activity.class });
            method.invoke(clazz.newInstance(), new Object[] { activity });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void onStop(Activity activity) {
        try {
            Class<?> clazz = Class.forName(INNER_CLASS_NAME);
            Method method = clazz.getMethod("onStop", new Class<?>[] { Activity.class });
            method.invoke(clazz.newInstance(), new Object[] { activity });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public void login() {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			// No parameter types are given, so the target's login must take no arguments.
			Method method = clazz.getMethod("login");
			method.invoke(clazz.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each add...Listener call passes the listener to a newly created target instance, so a
	 * registration lasts only if the target keeps listeners in shared state.
	 */
	public void addLoginListener(ArkLoginListener listener) {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			Method method = clazz.getMethod("addLoginListener",
					new Class<?>[] { ArkLoginListener.class });
			method.invoke(clazz.newInstance(), new Object[] { listener });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addLogoutListener(ArkLogoutListener listener) {
        try {
            Class<?> clazz = Class.forName(INNER_CLASS_NAME);
            Method method = clazz.getMethod("addLogoutListener",
                    new Class<?>[] { ArkLogoutListener.class });
            method.invoke(clazz.newInstance(), new Object[] { listener });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void addPayListener(ArkPayListener listener) {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			Method method = clazz.getMethod("addPayListener",
					new Class<?>[] { ArkPayListener.class });
			method.invoke(clazz.newInstance(), new Object[] { listener });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addAuthenticationListener(ArkAuthenticationListener listener) {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			Method method = clazz.getMethod("addAuthenticationListener",
					new Class<?>[] { ArkAuthenticationListener.class });
			method.invoke(clazz.newInstance(), new Object[] { listener });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards the ArkPayParam as it is; nothing is returned here, even if the target's pay
	 * returns a value.
	 */
	public void pay(ArkPayParam params) {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			Method method = clazz.getMethod("pay",
					new Class<?>[] { ArkPayParam.class });
			method.invoke(clazz.newInstance(), new Object[] { params });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void accountInfo() {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			Method method = clazz.getMethod("accountInfo");
			method.invoke(clazz.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the role info to the target's setRole(ArkRoleInfo).
	 */
	public void setRole(ArkRoleInfo mRoleInfo) {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			Method method = clazz.getMethod("setRole",
					new Class<?>[] { ArkRoleInfo.class });
			method.invoke(clazz.newInstance(), new Object[] { mRoleInfo });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void switchAccount() {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			Method method = clazz.getMethod("switchAccount");
			method.invoke(clazz.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other lifecycle forwards, this one takes no Activity and calls the target's
	 * onDestory().
	 */
	public void onDestory() {
		try {
			Class<?> clazz = Class.forName(INNER_CLASS_NAME);
			Method method = clazz.getMethod("onDestory");
			method.invoke(clazz.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The holder is public, so INSTANCE can also be read directly as SingletonHolder.INSTANCE.
	 */
	public static class SingletonHolder {
		public static final ArkClubSdkApi INSTANCE = new ArkClubSdkApi();
	}
}
