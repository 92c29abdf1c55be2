package ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import errors.ScriptException2;
import ocr.engine.OcrEngine;

/** Text recognition on screenshots: where a text stands. */
public class OcrHelper {
    /** The engine loads on first use; nothing is kept from the context. */
    public static void init(Context context) {
    }

    /**
     * The bounds of each place in the bitmap where the text stands, spaces ignored; a match may
     * run over several words of one line.
     */
    public static List<Rect> find(Bitmap bitmap, String text) {
        List<OcrEngine.Word> words;
        try {
            words = OcrEngine.recognize(bitmap);
        } catch (Exception e) {
            throw new ScriptException2("文字识别失败：" + e.getMessage());
        }
        String query = text.replace(" ", "");
        List<Rect> found = new ArrayList<>();
        for (int start = 0; start < words.size(); ) {
            int end = start;
            StringBuilder line = new StringBuilder();
            List<Integer> offsets = new ArrayList<>();
            for (; end < words.size() && words.get(end).line.equals(words.get(start).line); end++) {
                offsets.add(line.length());
                line.append(words.get(end).text);
            }
            for (int at = line.indexOf(query); at >= 0 && !query.isEmpty(); at = line.indexOf(query, at + 1)) {
                Rect bounds = null;
                for (int i = start; i < end; i++) {
                    int wordStart = offsets.get(i - start), wordEnd = wordStart + words.get(i).text.length();
                    if (wordEnd <= at || wordStart >= at + query.length()) continue;
                    if (bounds == null) bounds = new Rect(words.get(i).box);
                    else bounds.union(words.get(i).box);
                }
                found.add(bounds);
            }
            start = end;
        }
        return found;
    }
}
