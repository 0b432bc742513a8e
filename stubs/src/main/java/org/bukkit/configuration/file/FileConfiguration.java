// Stand-in for the Bukkit API, not the real thing: a YAML file's top-level keys, read with
// SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public FileConfiguration(File file){
        try (Reader reader = new FileReader(file)){
            Map<?, ?> map = new Yaml().load(reader);
            if (map != null)
                map.forEach((key, value) -> values.put(String.valueOf(key), value));
        } catch (IOException ex){
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * The top-level keys and values in the file's order; deep listing isn't kept.
     */
    public Map<String, Object> getValues(boolean deep){
        return new LinkedHashMap<String, Object>(values);
    }

    /**
     * The list's items as strings; an empty list where the value is not a list.
     */
    public List<String> getStringList(String path){
        List<String> list = new ArrayList<String>();
        if (values.get(path) instanceof List)
            for (Object item: (List<?>) values.get(path))
                list.add(String.valueOf(item));
        return list;
    }
}
