package com.torredor.welcomeregion.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class JavaDownloader {

    /** Fetches the URL into the file of that name in the folder, replacing what was there. */
    public void download(String url, String folder, String fileName) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, new File(folder, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
