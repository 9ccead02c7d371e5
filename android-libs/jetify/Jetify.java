// Build step of android-libs (run with Java's source launcher, jetifier-processor on the class path):
// rewrites an AAR built on the old Android support library to use androidx, as Android's build does
// for such a library. Usage: java -cp <jetifier-processor and its dependencies> Jetify.java in.aar out.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/**
 * Builds a jetifier Processor from the default config and runs it once over the single mapping
 * from args[0] to args[1]. The boolean flags are passed by position to createProcessor3 and
 * transform2. Both paths are required, because reading args[1] with fewer than two arguments
 * throws ArrayIndexOutOfBoundsException.
 */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, true, false, null);
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
