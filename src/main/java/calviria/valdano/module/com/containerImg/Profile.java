/*
 * Contract for an item that has a name and a loadable picture.
 */
package calviria.valdano.module.com.containerImg;

public interface Profile {

    public abstract String getName();

    public abstract DrawableResource getPicture();

}
