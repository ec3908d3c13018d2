/*
 * XML element and attribute names of the WPX track format, which follows GPX element names (gpx,
 * trk, trkseg, trkpt) and adds its own extension elements. WPXParser compares these strings with
 * local names, so namespace prefixes in a file do not affect matching. As interface fields they
 * are implicitly public static final.
 */
package net.bridevex.wpx;

public interface Constants
{
  String TAG_GPX = "gpx";
  String TAG_PREFIX = "wpx";
  // metadata
  String TAG_METADATA = "metadata";
  String TAG_METADATA_EXTENSION = "MetadataExtension";
  String TAG_METADATA_VERSION ="version";
  // track
  String TAG_TRACK = "trk";
  String TAG_TRACK_EXTENSION = "TrackExtension";
  String TAG_NAME ="name";
  // track segment
  String TAG_SEGMENT = "trkseg";
  String TAG_SEGMENT_EXTENSION = "TracksegExtension";
  String TAG_TURN = "turn";
  String TAG_TURNS = "turns";
  // track point
  String TAG_TRACKPOINT = "trkpt";
  String TAG_TRACKPOINT_EXTENSION = "TrackPointExtension";
  String TAG_ELEVATION = "ele";
  /**
   * The same time element is read under metadata, trkpt and turn.
   */
  String TAG_TIME = "time";
  String TAG_EXTENSIONS = "extensions";
  // turn
  String TAG_PKGID ="pkgId";
  String TAG_DURATION = "duration";
  String TAG_SCORE = "score";
  String TAG_INCLINATION = "inclination";
  String TAG_STYLE = "style";
  String TAG_ACCELERATION = "acceleration";
  String TAG_DIRECTION = "direction";
  // track point
  String TAG_LAT = "lat";
  String TAG_LON = "lon";
  String TAG_LOCATION = "location";
  String TAG_HORIZONTAL_ACCURACY = "horizontalAccuracy";
  String TAG_VERTICAL_ACCURACY = "verticalAccuracy";
  String TAG_BEARING_ACCURACY = "bearingAccuracy";
  String TAG_SPEED_ACCURACY = "speedAccuracy";
  String TAG_BEARING = "bearing";
  String TAG_SPEED = "speed";
  String TAG_PRESSURE = "pressure";
  String TAG_TEMPERATURE = "temperature";
  String TAG_VIBRATION = "vibration";
  /**
   * An attribute name, read from the start tags of trkseg and turn.
   */
  String ATTR_ID ="id";
}
