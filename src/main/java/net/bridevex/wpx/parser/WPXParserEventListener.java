/*
 * Callbacks WPXParser fires in document order: metadata, and each point or turn, when its element
 * closes; a run when its segment opens; a session when a track's name is read.
 */
package net.bridevex.wpx.parser;

import net.bridevex.wpx.type.Metadata;
import net.bridevex.wpx.type.Point;
import net.bridevex.wpx.type.Run;
import net.bridevex.wpx.type.Session;
import net.bridevex.wpx.type.Turn;

public interface WPXParserEventListener
{
    void onMetadata( final Metadata meta );
    void onSession( final Session session );
    void onRun( final Run run );
    void onPoint( final Point point );
    void onTurn( final Turn turn );
}
