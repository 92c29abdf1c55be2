package imagepager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the picture viewer shows: the image URLs or paths, the one to open at, whether to show the
 * page number (flag) and whether the user may save a picture (option).
 */
public class ImagePagerOptions implements Serializable {
    public ArrayList<String> images = new ArrayList<>();
    public int position;
    public boolean flag;
    public boolean option;

    public static class Builder {
        private final ImagePagerOptions options = new ImagePagerOptions();

        public Builder setImages(ArrayList<String> images) {
            options.images = images;
            return this;
        }

        public Builder setPosition(int position) {
            options.position = position;
            return this;
        }

        public Builder setFlag(boolean flag) {
            options.flag = flag;
            return this;
        }

        public Builder setOption(boolean option) {
            options.option = option;
            return this;
        }

        public ImagePagerOptions build() {
            return options;
        }
    }
}
