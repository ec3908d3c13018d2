/*
 * Callbacks that report a detected fatigue load or a detected ski level.
 */
package net.bridevex.ski.managers.algorithm;

public interface AlgorithmManagerInterface
{
    void algorithmManagerFatigueDetected(float skiLoad);
    void algorithmManagerSkiLevelDetected(float skiLevel);
}
