/*
 * Looks up Android resource ids by name through reflection on the app's generated R classes. init
 * must run first with the package that holds R. Each getter then reads a public static int field
 * from the matching nested class through getId.
 */
package jp.talveren.core.utils;

public final class ResourceUtil {
	
	private static Class<?> idClass, layoutClass, stringClass, drawableClass,
			colorClass, styleClass, styleableClass, dimenClass, animClass, pluralsClass;
	
	/**
	 * If any nested class is missing, the call stops with a RuntimeException. The classes loaded
	 * before it stay set, and the rest keep their previous values.
	 */
	public static void init(String packageName) {
		try {
			idClass = Class.forName(packageName + ".R$id");
			layoutClass = Class.forName(packageName + ".R$layout");
			stringClass = Class.forName(packageName + ".R$string");
			drawableClass = Class.forName(packageName + ".R$drawable");
			colorClass = Class.forName(packageName + ".R$color");
			styleClass = Class.forName(packageName + ".R$style");
			styleableClass = Class.forName(packageName + ".R$styleable");
			dimenClass = Class.forName(packageName + ".R$dimen");
			animClass = Class.forName(packageName + ".R$anim");
			pluralsClass = Class.forName(packageName + ".R$plurals");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static int getIdIdentifier(String idName) {
		return getId(idClass, idName);
	}
	
	public static int getLayoutIdentifier(String idName) {
		return getId(layoutClass, idName);
	}
	
	public static int getStringIdentifier(String idName) {
		return getId(stringClass, idName);
	}
	
	public static int getDrawableIdentifier(String idName) {
		return getId(drawableClass, idName);
	}
	
	public static int getColorIdentifier(String idName) {
		return getId(colorClass, idName);
	}
	
	public static int getStyleIdentifier(String idName) {
		return getId(styleClass, idName);
	}
	
	public static int getStyleableIdentifier(String idName) {
		return getId(styleableClass, idName);
	}
	
	public static int getDimenIdentifier(String idName) {
		return getId(dimenClass, idName);
	}
	
	public static int getAnimIdentifier(String idName) {
		return getId(animClass, idName);
	}
	
	public static int getPluralsIdentifier(String idName) {
		return getId(pluralsClass, idName);
	}
	
	private static int getId(Class<?> clazz, String idName) {
		try {
			// The null target works because R fields are static, so getStringIdentifier("title")
			// reads R$string.title. An unknown name, or a styleable entry that is an int array
			// rather than an int, surfaces as IllegalArgumentException.
			return clazz.getField(idName).getInt(null);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e);			
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	private ResourceUtil() {
	}

}
