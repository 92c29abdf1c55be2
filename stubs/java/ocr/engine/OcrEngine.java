/*
 * Stand-in for the on-device text recognition engine, which cannot be had here: it hands the
 * image on to Debian's tesseract command (languages chi_sim and eng, packages tesseract-ocr,
 * tesseract-ocr-chi-sim, tesseract-ocr-eng) and reads each word and its box from the TSV it prints.
 */
package ocr.engine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OcrEngine {
    public static class Word {
        public final String line;
        public final String text;
        public final Rect box;

        Word(String line, String text, Rect box) {
            this.line = line;
            this.text = text;
            this.box = box;
        }
    }

    /** Words in reading order; words of one line share the same line key. */
    public static List<Word> recognize(Bitmap bitmap) throws Exception {
        File image = File.createTempFile("ocr", ".png");
        try {
            try (OutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "chi_sim+eng", "tsv").start();
            List<Word> words = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                reader.readLine();
                for (String row; (row = reader.readLine()) != null; ) {
                    // level page block par line word left top width height conf text
                    String[] c = row.split("\t", 12);
                    if (c.length < 12 || !c[0].equals("5") || c[11].trim().isEmpty()) continue;
                    int left = Integer.parseInt(c[6]), top = Integer.parseInt(c[7]);
                    words.add(new Word(c[2] + "/" + c[3] + "/" + c[4], c[11].trim(),
                            new Rect(left, top, left + Integer.parseInt(c[8]), top + Integer.parseInt(c[9]))));
                }
            }
            if (process.waitFor() != 0) throw new IllegalStateException("tesseract exited with " + process.exitValue());
            return words;
        } finally {
            image.delete();
        }
    }
}
