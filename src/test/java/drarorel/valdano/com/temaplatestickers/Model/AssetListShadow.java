package drarorel.valdano.com.temaplatestickers.Model;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Robolectric lists every asset below a folder of the resource apk ("stickers/shapes/1_star.png"
 * under the root); Android lists only the folder's own entries. DataBaseModel walks the folders
 * as Android lists them, so this gives the first segment of each entry once.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // LinkedHashSet keeps first-seen order and drops repeats, so "shapes/1_star.png" and
        // "1_circle.png" give "shapes" and "1_circle.png".
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
            // A name with no "/" comes back whole.
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
