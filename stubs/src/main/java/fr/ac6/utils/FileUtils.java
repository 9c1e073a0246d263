package fr.ac6.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Stand-in for the host platform's file helpers.
 */
public final class FileUtils {

  private FileUtils() {
  }

  /**
   * The file: URLs that FileLocator.resolve gives are not escaped; quoting the path gives the URI
   * that new File(URI) takes, spaces and other such characters included.
   */
  public static URI fixFileURL(URL url) throws URISyntaxException {
    return new URI(url.getProtocol(), url.getPath(), null);
  }
}
