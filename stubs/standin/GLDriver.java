/*
 * Stand-in for the device's GL driver (a device: no GL runs here). A plain GL10, GL11 and
 * GL11ExtensionPack that lets the code run: it draws nothing, names GL_OES_framebuffer_object and
 * GL_OES_texture_npot among its extensions, hands out fresh names from glGen..., answers
 * glGetIntegerv for GL_MAX_TEXTURE_SIZE, and does nothing for the other calls.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class GLDriver implements InvocationHandler {
	public static final String EXTENSIONS = "GL_OES_framebuffer_object GL_OES_texture_npot";
	public static final int MAX_TEXTURE_SIZE = 2048;
	private int lastName;

	public static GL11 create() {
		return (GL11) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11ExtensionPack.class }, new GLDriver());
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("glGetString"))
			return (Integer) args[0] == GL10.GL_EXTENSIONS ? EXTENSIONS : "stand-in";
		if (name.startsWith("glGen")) {
			for (int i = 0; i < (Integer) args[0]; i++)
				put(args, i, ++lastName);
		} else if (name.equals("glGetIntegerv") && (Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE) {
			put(args, 0, MAX_TEXTURE_SIZE);
		} else if (name.equals("glCheckFramebufferStatusOES")) {
			return GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES;
		} else if (name.equals("toString")) {
			return "GLDriver stand-in";
		} else if (name.equals("equals")) {
			return proxy == args[0];
		}
		Class<?> type = method.getReturnType();
		return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
	}

	/** Writes value at index i of the array (from its offset) or buffer that the call passes. */
	private static void put(Object[] args, int i, int value) {
		if (args[1] instanceof int[])
			((int[]) args[1])[(Integer) args[2] + i] = value;
		else
			((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, value);
	}
}
