package theme_engine;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * What ThemeXmlParser reads: the model tags, the package of their classes and the theme file name.
 */
public class ParserConfig implements ThemeElementNames {
    /**
     * A set of tag names for lookup only; its iteration order follows no declaration order.
     */
    private static final Collection<String> MODEL_NAMES = new HashSet<String>(Arrays.asList(
            THEME, WALLPAPER, ELEMENT_EFFECT_CORE, GROUP, IMAGE, IMAGE_SWITCH, LIGHT_TAIL, MODEL_ELEMENT,
            PARTICLE_2D, PARTICLE_EMITTER, PARTICLE_POINT, SPHERE, WATER_RIPPLE, VALUE_INTERPOLATOR,
            D_VALUE_INTERPOLATOR, WAVE_INTERPOLATOR, TIMER));

    public Collection<String> getModelNames() {
        // Returns the shared mutable set itself; a change made by a caller affects every instance.
        return MODEL_NAMES;
    }

    public String getModelPackage() {
        // Ends with a dot so a simple class name can be appended directly.
        return "theme_engine.model.theme3d.";
    }

    public String getFileName() {
        return "theme.xml";
    }
}
