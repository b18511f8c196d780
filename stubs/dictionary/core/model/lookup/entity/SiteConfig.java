// Stands for the dictionary library's site configuration (dictionary.core.model.lookup.entity, not
// served here): the page a WebViewFragment shows, with its id and its JSON settings (for example
// "javascriptsOnPageFinished", the javascript: URLs run when a page has loaded).
package dictionary.core.model.lookup.entity;

import java.io.Serializable;

public class SiteConfig implements Serializable {
    private final String id;
    private final String configJson;

    public SiteConfig(String id, String configJson) {
        this.id = id;
        this.configJson = configJson;
    }

    public String getId() {
        return id;
    }

    public String getConfigJson() {
        return configJson;
    }
}
