/*
 * Reads a WPX track file, GPX-shaped XML with extension elements, in one pass and reports each
 * piece to a WPXParserEventListener as soon as it is complete. parse moves onto the root and
 * descends through readWPX into metadata and tracks, then tracks into segments and segments into
 * points and turns. Each read method checks its start tag, walks its children, dispatches by local
 * name and skips unknown elements whole. It ends on its own end tag so its caller's loop can
 * continue. Values collect in the type builders, and readExtensions hands a builder down to the
 * extension reader for its parent, so events arrive in document order.
 */
package net.bridevex.wpx.parser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import net.bridevex.wpx.Constants;
import net.bridevex.wpx.type.Metadata;
import net.bridevex.wpx.type.Point;
import net.bridevex.wpx.type.Run;
import net.bridevex.wpx.type.Session;
import net.bridevex.wpx.type.Turn;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WPX XML parser.
 */

public final class WPXParser extends Parser
{
  private static final String ns = null;
  private WPXParserEventListener listener;

  /**
   * The stream or reader being parsed. parse closes it when it ends.
   */
  private final Closeable in;

  /**
   * The base constructor gives the pull parser no encoding, so it detects the stream's encoding
   * itself.
   */
  public WPXParser(InputStream in, WPXParserEventListener listener) throws IOException {
    super(in);
    this.in = in;
    this.listener = listener;
  }

  public WPXParser(Reader in, WPXParserEventListener listener) throws IOException
  {
    super(in);
    this.in = in;
    this.listener = listener;
  }

  /**
   * Parses the input stream contents, notifies the listener and closes the input.
   *
   * @throws IOException
   */
  public void parse() throws IOException {
    // The first next() moves from the document start to the root, which must be <gpx>. XML errors
    // are rethrown as IOException; the listener may already have received part of the events.
    // IOException still propagates.
    try {
      next();
      readWPX();
    } catch (XmlPullParserException e) {
      throw new IOException(e);
    } finally {
      // The input is closed whether parsing succeeds or throws, so the caller does not close it.
      in.close();
    }
  }

  /**
   * Loop pattern shared by every read method: next() advances, text and other non-start events are
   * passed over, each handled child leaves the cursor on its own end tag, and the first end tag
   * met at this level is the element's own, checked by the final require.
   */
  private void readWPX() throws XmlPullParserException, IOException {
    require(XmlPullParser.START_TAG, ns, Constants.TAG_GPX);
    while (next() != XmlPullParser.END_TAG) {
      if (getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      // Only metadata and trk are read here; any other top-level element is skipped whole.
      switch (getName()) {
        case Constants.TAG_METADATA:
          readMetadata();
          break;
        case Constants.TAG_TRACK: {
          readTrack();
          break;
        }
        default:
          skip();
          break;
      }
    }
    require(XmlPullParser.END_TAG, ns, Constants.TAG_GPX);
  }

  /**
   * type is the builder of the enclosing element, and each known extension element casts it to the
   * builder it fills, so MetadataExtension is expected only under metadata, TracksegExtension only
   * under trkseg and TrackPointExtension only under trkpt.
   */
  private void readExtensions(Object type) throws IOException, XmlPullParserException {
    require(XmlPullParser.START_TAG, ns, Constants.TAG_EXTENSIONS);
    while (next() != XmlPullParser.END_TAG) {
      if (getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      switch (getName()) {
        case Constants.TAG_METADATA_EXTENSION:
          readMetadataExtension((Metadata.Builder)type);
          break;
        case Constants.TAG_SEGMENT_EXTENSION:
          readSegmentExtension((Run.Builder)type);
          break;
        case Constants.TAG_TRACKPOINT_EXTENSION:
          readTrackPointExtension((Point.Builder)type);
          break;
        // Any other extension is skipped, TrackExtension under trk included, so a track's
        // extensions add nothing.
        default:
          skip();
      }
    }
    require(XmlPullParser.END_TAG, ns, Constants.TAG_EXTENSIONS);
  }

  private void readMetadata() throws IOException, XmlPullParserException {
    require(XmlPullParser.START_TAG, ns, Constants.TAG_METADATA);
    Metadata.Builder builder = Metadata.builder();
    while (next() != XmlPullParser.END_TAG) {
      if (getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      switch (getName()) {
        case Constants.TAG_EXTENSIONS:
          readExtensions(builder);
          break;
          case Constants.TAG_TIME:
            builder.setCreationDate(readTime());
            break;
        default:
          skip();
          break;
      }
    }
    require(XmlPullParser.END_TAG, ns, Constants.TAG_METADATA);
    // Metadata is emitted only at its closing tag, so it carries the time and version read inside
    // it.
    listener.onMetadata(builder.build());
  }

  private void readMetadataExtension(Metadata.Builder builder) throws IOException, XmlPullParserException {
    require(XmlPullParser.START_TAG, ns, Constants.TAG_METADATA_EXTENSION);
    while (next() != XmlPullParser.END_TAG) {
      if (getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      String name = getName();
      switch (name) {
        case Constants.TAG_METADATA_VERSION:
          // The version text is passed as read, and an empty element yields an empty string.
          builder.setVersion(readString(Constants.TAG_METADATA_VERSION));
          break;
        default:
          skip();
          break;
      }
    }
    require(XmlPullParser.END_TAG, ns, Constants.TAG_METADATA_EXTENSION);
  }

  private void readTrack() throws XmlPullParserException, IOException {
    require(XmlPullParser.START_TAG, ns, Constants.TAG_TRACK);
    while (next() != XmlPullParser.END_TAG) {
      if (getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      // Each child of trk gets its own builder, and the name child is the one that emits
      // onSession, carrying that name.
      Session.Builder builder = Session.builder();
      switch (getName()) {
        case Constants.TAG_EXTENSIONS: {
          readExtensions(builder);
          break;
        }
        case Constants.TAG_NAME:
          builder.setName(readString(Constants.TAG_NAME));
          listener.onSession(builder.build());
          break;
        case Constants.TAG_SEGMENT: {
          readSegment();
          break;
        }
        default: {
          skip();
          break;
        }
      }
    }
    require(XmlPullParser.END_TAG, ns, Constants.TAG_TRACK);
  }

  private void readSegment() throws IOException, XmlPullParserException {
    require(XmlPullParser.START_TAG, ns, Constants.TAG_SEGMENT);
    Run.Builder builder = Run.builder();
    try {
      // Attributes are only available while the cursor is on the start tag, so the id is read
      // before the loop moves on; if setting it throws for any reason, the run gets id 0 instead.
      builder.setId(getAttributeValue(Constants.ATTR_ID));
    } catch (Exception e) {
      builder.setId(Integer.valueOf(0));
    }
    // onRun fires before any child is read, so the listener receives each run ahead of the points
    // and turns that follow it and can attach them to it.
    listener.onRun(builder.build());
    while (next() != XmlPullParser.END_TAG) {
      if (getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      switch (getName()) {
        case Constants.TAG_EXTENSIONS:
          readExtensions(builder);
          break;
        case Constants.TAG_TRACKPOINT:
          readTrackPoint();
          break;
        default:
          skip();
          break;
      }
    }
    require(XmlPullParser.END_TAG, ns, Constants.TAG_SEGMENT);
  }

  private void readSegmentExtension(Run.Builder builder) throws XmlPullParserException, IOException {
    require(XmlPullParser.START_TAG, ns, Constants.TAG_SEGMENT_EXTENSION);
    while (next() != XmlPullParser.END_TAG) {
      if (getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      String name = getName();
      switch (name) {
        case Constants.TAG_TURNS:
          // Turns reach the listener one by one through onTurn; the run builder passed in is left
          // unchanged.
          readTurns();
          break;
        default:
          skip();
          break;
      }
    }
    require(XmlPullParser.END_TAG, ns, Constants.TAG_SEGMENT_EXTENSION);
  }

  private void readTrackPoint() throws XmlPullParserException, IOException {
      require(XmlPullParser.START_TAG, ns, Constants.TAG_TRACKPOINT);
      // lat and lon are taken from the start-tag attributes as strings, and a missing attribute
      // gives null.
      Point.Builder builder = Point.builder()
              .setLatitude(getAttributeValue(Constants.TAG_LAT))
              .setLongitude(getAttributeValue(Constants.TAG_LON));
      while (next() != XmlPullParser.END_TAG) {
          if (getEventType() != XmlPullParser.START_TAG) {
              continue;
          }
          switch (getName()) {
              case Constants.TAG_EXTENSIONS:
                  readExtensions(builder);
                  break;
              case Constants.TAG_ELEVATION:
                  builder.setElevation(readString(Constants.TAG_ELEVATION));
                  break;
              case Constants.TAG_TIME:
                  builder.setTime(readTime());
                  break;
              default:
                  skip();
                  break;
          }
      }
      require(XmlPullParser.END_TAG, ns, Constants.TAG_TRACKPOINT);
      // Each point is emitted at </trkpt>, after its extensions have filled the same builder.
      listener.onPoint(builder.build());
  }

  private void readTrackPointExtension(Point.Builder builder) throws XmlPullParserException, IOException {
      require(XmlPullParser.START_TAG, ns, Constants.TAG_TRACKPOINT_EXTENSION);
      while (next() != XmlPullParser.END_TAG) {
          if (getEventType() != XmlPullParser.START_TAG) {
              continue;
          }
          String name = getName();
          switch (name) {
              case Constants.TAG_HORIZONTAL_ACCURACY:
                  // Every sensor value is handed over as the element's raw text, and any
                  // conversion is left to the Point builder.
                  builder.setHorizontalAccuracy(readString(Constants.TAG_HORIZONTAL_ACCURACY));
                  break;
              case Constants.TAG_VERTICAL_ACCURACY:
                  builder.setVerticalAccuracy(readString(Constants.TAG_VERTICAL_ACCURACY));
                  break;
              case Constants.TAG_BEARING_ACCURACY:
                  builder.setBearingAccuracy(readString(Constants.TAG_BEARING_ACCURACY));
                  break;
              case Constants.TAG_SPEED_ACCURACY:
                  builder.setSpeedAccuracy(readString(Constants.TAG_SPEED_ACCURACY));
                  break;
              case Constants.TAG_PRESSURE:
                  builder.setPressure(readString(Constants.TAG_PRESSURE));
                  break;
              case Constants.TAG_TEMPERATURE:
                  builder.setTemperature(readString(Constants.TAG_TEMPERATURE));
                  break;
              case Constants.TAG_VIBRATION:
                  builder.setVibration(readString(Constants.TAG_VIBRATION));
                  break;
              case Constants.TAG_SPEED:
                  builder.setSpeed(readString(Constants.TAG_SPEED));
                  break;
              case Constants.TAG_BEARING:
                  builder.setBearing(readString(Constants.TAG_BEARING));
                  break;
              default:
                  skip();
                  break;
          }
      }
      require(XmlPullParser.END_TAG, ns, Constants.TAG_TRACKPOINT_EXTENSION);
  }

  /**
   * Only turn children are read, and each one is emitted as soon as it closes.
   */
  private void readTurns() throws XmlPullParserException, IOException {
      require(XmlPullParser.START_TAG, ns, Constants.TAG_TURNS);
      while (next() != XmlPullParser.END_TAG) {
          if (getEventType() != XmlPullParser.START_TAG) {
              continue;
          }
          switch (getName()) {
              case Constants.TAG_TURN:
                  readTurn();
                  break;
              default:
                  skip();
                  break;
          }
      }
      require(XmlPullParser.END_TAG, ns, Constants.TAG_TURNS);
  }

  private void readTurn() throws XmlPullParserException, IOException {
      require(XmlPullParser.START_TAG, ns, Constants.TAG_TURN);
      // As with segments, the id must be read while the cursor is still on the start tag.
      Turn.Builder builder = Turn.builder().setId(getAttributeValue(Constants.ATTR_ID));
      while (next() != XmlPullParser.END_TAG) {
          if (getEventType() != XmlPullParser.START_TAG) {
              continue;
          }
          String name = getName();
          switch (name) {
              case Constants.TAG_PKGID:
                  builder.setPkgId(readString(Constants.TAG_PKGID));
                  break;
              case Constants.TAG_ACCELERATION:
                  builder.setAcceleration(readString(Constants.TAG_ACCELERATION));
                  break;
              case Constants.TAG_INCLINATION:
                  builder.setInclination(readString(Constants.TAG_INCLINATION));
                  break;
              case Constants.TAG_TIME:
                  builder.setTime(readTime());
                  break;
              case Constants.TAG_DIRECTION:
                  builder.setDirection(readString(Constants.TAG_DIRECTION));
                  break;
              case Constants.TAG_SCORE:
                  builder.setScore(readString(Constants.TAG_SCORE));
                  break;
              case Constants.TAG_STYLE:
                  builder.setStyle(readString(Constants.TAG_STYLE));
                  break;
              case Constants.TAG_DURATION:
                  builder.setDuration(readString(Constants.TAG_DURATION));
                  break;
              default:
                  skip();
                  break;
          }
      }
      require(XmlPullParser.END_TAG, ns, Constants.TAG_TURN);
      // Emitted at </turn>, after the run's onRun, and before or between that run's points
      // depending on where the extensions element sits in the segment.
      listener.onTurn(builder.build());
  }
}
