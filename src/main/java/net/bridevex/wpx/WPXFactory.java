package net.bridevex.wpx;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import net.bridevex.wpx.parser.WPXParser;
import net.bridevex.wpx.parser.WPXParserEventListener;
import net.bridevex.wpx.serializer.WPXSerializer;

/**
 * Factory class for creating stream serializers and parsers
 */

public final class WPXFactory
{
  /**
   * Creates or truncates the file and hands the buffered stream to the serializer with format
   * version "1.0". The serializer's flush closes the stream.
   */
  public static WPXSerializer newStreamSerializer( final File file
        , final String programName
        , final Date date) throws IOException
  {
    OutputStream fos = new FileOutputStream(file);
    OutputStream bos = new BufferedOutputStream(fos);
    return new WPXSerializer(bos, programName, "1.0", date);
  }

  public static WPXParser newStreamParser( final File file
          , WPXParserEventListener listener) throws IOException
  {
    // The parser closes this stream when parse ends.
    InputStream reader = new FileInputStream(file);
    return new WPXParser(reader, listener);
  }
}
