package uni.huilefu

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric's runner, letting the calendar stand-in's package (sun.bob.mcalendarview, the name the
 * app imports) into the test's Android environment: Robolectric leaves every sun.* class to the JVM.
 */
class AppTestRunner(k: Class<*>) : RobolectricTestRunner(k) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration {
        val b = super.createClassLoaderConfig(method)
        @Suppress("UNCHECKED_CAST") fun <T> f(n: String) = InstrumentationConfiguration::class.java.getDeclaredField(n).apply { isAccessible = true }.get(b) as T
        return object : InstrumentationConfiguration(f("classNameTranslations"), f("interceptedMethods"), f("instrumentedPackages"), f("instrumentedClasses"),
            f<Set<String>>("classesToNotAcquire") + "sun.bob.none", f("packagesToNotAcquire"), f("classesToNotInstrument"), f("packagesToNotInstrument"), f("classesToNotInstrumentRegex")) {
            override fun shouldAcquire(name: String) = name.startsWith("sun.bob.") || super.shouldAcquire(name)
        }
    }
}
