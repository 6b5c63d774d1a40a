/*
 * String constants for the names used in theme XML documents; as interface fields they are public,
 * static and final, and an implementing class can use them unqualified.
 */
package theme_engine;

/**
 * ThemeXmlParser compares the Script, GlobalVar and Function element names and the name, type,
 * value and action attributes as literal strings, not through these constants, so changing a value
 * here does not change what that parser reads.
 */
public interface ThemeElementNames {
    public static final String ACTION = "action";
    public static final String ARGS = "args";
    public static final String ARGS_TYPE = "argsType";
    public static final String CALL_FUNC = "CallFunc";
    public static final String CALL_METHOD = "CallMethod";
    public static final String COMMAND = "Command";
    public static final String D_VALUE_INTERPOLATOR = "DValueInterpolator";
    public static final String EFFECT = "Effect";
    public static final String ELEMENT_EFFECT_CORE = "ElementEffectCore";
    public static final String ELSE = "ELSE";
    public static final String ELSE_IF = "ELSEIF";
    public static final String END_IF = "ENDIF";
    public static final String FUNCTION = "Function";
    public static final String GLOBAL_VAR = "GlobalVar";
    public static final String GROUP = "Group";
    public static final String ICON = "Icon";
    public static final String ICON_TEXT = "IconText";
    public static final String IF = "IF";
    public static final String IMAGE = "Image";
    public static final String IMAGE_SWITCH = "ImageSwitch";
    public static final String JUDGE = "judge";
    public static final String LIGHT_TAIL = "LightTail";
    public static final String METHOD = "Method";
    /**
     * METHOD_NAME and METHOD differ only in case, as do MODEL and MODEL_ELEMENT; XML names are
     * case-sensitive, so each pair names two distinct things.
     */
    public static final String METHOD_NAME = "method";
    public static final String MODEL = "model";
    public static final String MODEL_ELEMENT = "Model";
    public static final String NAME = "name";
    public static final String PARTICLE_2D = "Particle2D";
    public static final String PARTICLE_EMITTER = "ParticleEmitter";
    public static final String PARTICLE_POINT = "ParticlePoint";
    public static final String SCRIPT = "Script";
    public static final String SPHERE = "Sphere";
    public static final String TARGET = "target";
    public static final String THEME = "Theme";
    public static final String THEME_BASIC_CONFIG = "ThemeBasicConfig";
    public static final String TIMER = "Timer";
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String VALUE_INTERPOLATOR = "ValueInterpolator";
    public static final String VAR = "Var";
    public static final String WALLPAPER = "Wallpaper";
    public static final String WATER_RIPPLE = "WaterRipple";
    public static final String WAVE_INTERPOLATOR = "WaveInterpolator";
}
