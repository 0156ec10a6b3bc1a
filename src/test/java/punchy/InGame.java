package punchy;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.StandInLoader;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs each test method in a new game started by the stand-in loader (with the SpatialGUI stand-in installed
 * unless the test is tagged no-spatialgui), so the test sees the mod as the loader joins it.
 */
public class InGame implements InvocationInterceptor {
    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> call, ExtensionContext context) throws Throwable {
        invocation.skip();
        ClassLoader game = StandInLoader.newGame(Files.createTempDirectory(Path.of("target"), "game"), context.getTags().contains("no-spatialgui") ? "" : "stubs/spatialgui");
        Class<?> type = game.loadClass(call.getTargetClass().getName());
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Method test = type.getDeclaredMethod(call.getExecutable().getName());
        test.setAccessible(true);
        try {
            test.invoke(constructor.newInstance());
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
