/*
 * Collects a themeConfigs XML section into a HashMap keyed by theme type. A themeConfigs start
 * element creates the map. Each end element is routed by its name and by currentType, the name of
 * the drawable from the most recent model element, which persists between calls. Some types get a
 * nested map of drawables keyed by name, iconbg_list gets a List, sounds gets a ThemeSoundGroup of
 * entries, and other types first hold the model drawable itself. reset does nothing, so namespace
 * and currentType carry over from earlier parses; without a resolver, every resolved drawable is
 * null.
 */
package com.engine.parser.theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ThemeConfigParser extends ThemeSectionParser
{
    private ValueResolver resolver;
    private String namespace;
    /**
     * Type of the last model element; it decides where later elements are stored.
     */
    private String currentType;

    /**
     * getConfig is overridden to return this same cast result.
     */
    public HashMap getConfigs(String name)
    {
        return (HashMap) super.getConfig(name);
    }

    @Override
    public void reset()
    {

    }

    public void setResolver(ValueResolver valueResolver)
    {
        resolver = valueResolver;
    }

    @Override
    public boolean startElement(XmlPullParser parser, String name)
    {
        // Each themeConfigs element replaces the result with an empty map.
        if ("themeConfigs".equals(name))
        {
            result = new HashMap();
            return true;
        }

        return false;
    }

    @Override
    public Object getConfig(String resourceName)
    {
        return getConfigs(resourceName);
    }

    @Override
    public void endElement(XmlPullParser parser, String name)
    {
        if ("model".equals(name))
        {
            // The namespace of the first attribute of the first model element is kept and passed
            // to the resolver for every later element.
            if (namespace == null)
            {
                namespace = parser.getAttributeNamespace(0);
            }

            ThemeDrawable drawable = null;
            if (resolver != null)
            {
                drawable = (ThemeDrawable) resolver.resolve(parser, "config_drawable", namespace);
            }
            
            if (drawable != null)
            {
                currentType = drawable.name;
                
                // The ten container types are skipped here because the branches below build their
                // values as a map, a list or a sound group; e.g. a model named folder is stored
                // directly under folder.
                if (currentType != null
                    && !ThemeKeys.WEATHER.equals(currentType)
                    && !ThemeKeys.MENU.equals(currentType)
                    && !ThemeKeys.PAGE_INDICATOR.equals(currentType)
                    && !ThemeKeys.ALERT_WIDGET_WEATHER.equals(currentType)
                    && !ThemeKeys.SHORTCUT_BAR.equals(currentType)
                    && !ThemeKeys.SEARCH.equals(currentType)
                    && !ThemeKeys.ICON_BG_LIST.equals(currentType)
                    && !ThemeKeys.SOUNDS.equals(currentType)
                    && !ThemeKeys.MODEL_3D.equals(currentType)
                    && !ThemeKeys.LIVE_IMAGES.equals(currentType))
                {
                    ((HashMap) result).put(currentType, drawable);
                }

                // A sounds model only creates the group if none exists, taking the group's path
                // from a ThemeFileDrawable; audio elements add the entries.
                if (currentType != null
                        && ThemeKeys.SOUNDS.equals(currentType)){
                    ThemeSoundGroup group = (ThemeSoundGroup)((HashMap) result).get(currentType);
                    if(group==null){
                        group = new ThemeSoundGroup();
                        group.setName(currentType);
                        if(drawable instanceof ThemeFileDrawable){
                            group.setPath(((ThemeFileDrawable)drawable).path);
                        }
                        ((HashMap) result).put(currentType, group);
                    }

                }
            }

        }
        else if ((ThemeKeys.WEATHER.equals(currentType)
                || ThemeKeys.MENU.equals(currentType)
                || ThemeKeys.PAGE_INDICATOR.equals(currentType)
                || ThemeKeys.SHORTCUT_BAR.equals(currentType)
                || ThemeKeys.ALERT_WIDGET_WEATHER.equals(currentType)
                || ThemeKeys.SEARCH.equals(currentType)
                || ThemeKeys.LIVE_IMAGES.equals(currentType))
                && "icon".equals(name))
        {
            // These grouped types collect icon drawables in a nested map under the type, created
            // on first use; a later icon with the same name replaces the earlier one.
            ThemeDrawable drawable = null;
            if (resolver != null)
            {
                drawable = (ThemeDrawable) resolver.resolve(parser, "config_drawable", namespace);
            }

            HashMap theme = (HashMap) ((HashMap) result).get(currentType);
            if (theme == null)
            {
                theme = new HashMap();
                ((HashMap) result).put(currentType, theme);
            }

            theme.put(drawable.name, drawable);
        }
        else if (ThemeKeys.ICON_BG_LIST.equals(currentType) && "icon".equals(name))
        {
            ThemeDrawable drawable = null;
            if (resolver != null)
            {
                drawable = (ThemeDrawable) resolver.resolve(parser, "config_drawable", namespace);
            }

            // Icon backgrounds keep document order, and duplicates are kept.
            List list = (List) ((HashMap) result).get(ThemeKeys.ICON_BG_LIST);
            if (list == null)
            {
                list = new ArrayList();
                ((HashMap) result).put(ThemeKeys.ICON_BG_LIST, list);
            }

            list.add(drawable);
        }  else if(ThemeKeys.SOUNDS.equals(currentType) && "audio".equals(name)){
            // Audio elements are resolved with config_audio rather than config_drawable.
            ThemeDrawable drawable = null;
            if (resolver != null)
            {
                drawable = (ThemeDrawable) resolver.resolve(parser, "config_audio", namespace);
            }
            ThemeSoundGroup group = (ThemeSoundGroup)((HashMap) result).get(currentType);
            if(group==null){
                group = new ThemeSoundGroup();
                group.setName(currentType);
                if(drawable instanceof ThemeFileDrawable){
                    group.setPath(((ThemeFileDrawable)drawable).path);
                }
                ((HashMap) result).put(currentType, group);
            }
            // Entries come from a ThemeFileDrawable or a ThemeFileRef, using its name, path and
            // volume; any other drawable type adds no entry.
            if(drawable instanceof ThemeFileDrawable){
                ThemeSoundEntry entry = new ThemeSoundEntry(drawable.name,((ThemeFileDrawable)drawable).path,((ThemeFileDrawable)drawable).getVolume());
                group.getEntries().add(entry);
            }else if(drawable instanceof ThemeFileRef){
                ThemeSoundEntry entry = new ThemeSoundEntry(drawable.name,((ThemeFileRef)drawable).path,((ThemeFileRef)drawable).getVolume());
                group.getEntries().add(entry);
            }

        }  else if(ThemeKeys.MODEL_3D.equals(currentType)){
            // Under 3d_model, every end element, whatever its name, is stored in the nested model
            // map by drawable name.
            ThemeDrawable drawable = null;
            if (resolver != null)
            {
                drawable = (ThemeDrawable) resolver.resolve(parser, "config_drawable", namespace);
            }
            HashMap modelsMap = (HashMap) ((HashMap) result).get(currentType);
            if (modelsMap == null)
            {
                modelsMap = new HashMap();
                ((HashMap) result).put(ThemeKeys.MODEL_3D, modelsMap);
            }

            modelsMap.put(drawable.name, drawable);

        } else
        {
            // Any other element goes into a nested map under currentType; if the stored value is
            // not a HashMap, such as a drawable put there by a model element, a new map replaces
            // it.
            ThemeDrawable drawable = null;
            if (resolver != null)
            {
                drawable = (ThemeDrawable) resolver.resolve(parser, "config_drawable", namespace);
            }
            Object objects = ((HashMap) result).get(currentType);
            HashMap theme = null;
            if (objects instanceof HashMap && objects != null)
            {
                theme = (HashMap) objects;
            }
            else
            {
                theme = new HashMap();
                ((HashMap) result).put(currentType, theme);
            }


            theme.put(drawable.name, drawable);


        }
    }
}
