package punchy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Carries the mod's copyright notice on a type. A notice only: nothing checks it.
 */
@Target(ElementType.TYPE)
public @interface AllRightsReserved {
    String value();
}
