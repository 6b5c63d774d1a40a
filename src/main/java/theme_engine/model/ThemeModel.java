package theme_engine.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * One node of the theme tree: its element attributes, its parent and its child models.
 */
public class ThemeModel {
    private final Map<String, String> attributes = new HashMap<String, String>();
    private List<ThemeModel> children;
    private ThemeModel parent;

    /**
     * Copies the element's attributes and adds the model to the parent's children; the parser
     * itself never links a model into the tree.
     */
    protected static <T extends ThemeModel> T create(T created, XmlPullParser parser, ThemeModel parent) {
        ThemeModel model = created;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            // Attributes are keyed by name, so a repeated name keeps its last value.
            model.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        model.parent = parent;
        // A null parent leaves the model as a root that is in no children list.
        if (parent != null) {
            // Created lazily, so leaf models keep null children.
            if (parent.children == null) {
                parent.children = new ArrayList<ThemeModel>();
            }
            parent.children.add(model);
        }
        return created;
    }

    /**
     * The "name" attribute: the key of the model's scripts and of its registered function.
     */
    public String getName() {
        return attributes.get("name");
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Null while the model has no children.
     */
    public List<ThemeModel> getChildren() {
        return children;
    }

    public ThemeModel getParent() {
        return parent;
    }

    /**
     * Only the link upward changes; neither parent's children list is updated.
     */
    public void setParent(ThemeModel parent) {
        this.parent = parent;
    }
}
