/*
 * Computes the sample autocorrelation of a series of doubles at a chosen lag. The mean is computed
 * once in the constructor, while process reads the stored list on every call, so later changes to
 * that list affect the sums but not the mean.
 */
package net.bridevex.ski.managers.algorithm;

import java.util.ArrayList;
import java.util.Iterator;

public class Autocorrelation
{
    private double average;
    private ArrayList<Double> timeSeries;
    private ArrayList autocorrelation;

    public Autocorrelation(ArrayList<Double> values)
    {
        timeSeries = values;
        autocorrelation = new ArrayList();
        average = timeSeriesAverageValue();
    }

    public ArrayList getAutoCorrelationCoeficient() {
        return autocorrelation;
    }

    /**
     * Sums the products of deviations lag steps apart over size minus lag pairs and divides by the
     * total squared deviation. For 1, 3, 1, 3 the mean is 2, so lag 1 gives -3 over 4, which is
     * -0.75. A lag at or beyond the size yields 0, and a constant or empty series gives 0 over 0,
     * which is NaN.
     */
    public double process(int lag) {
        double firstVexpectedValue = 0, secondVexpectedValue = 0;
        for (int i=0; i < timeSeries.size() - lag; i++) {
            double v1 = (double)timeSeries.get(i) - average;
            double v2 = (double)timeSeries.get(i + lag) - average;
            firstVexpectedValue += (v1 * v2);
        }
        for(int j=0; j < timeSeries.size(); j++) {
            secondVexpectedValue += ((double)timeSeries.get(j) - average)
                    * ((double)timeSeries.get(j) - average);
        }
        return firstVexpectedValue / secondVexpectedValue;
    }

    private double timeSeriesAverageValue() {
        double sum = 0;
        for (Iterator<Double> it = timeSeries.iterator(); it.hasNext(); ) {
            sum += (double)it.next();
        }
        return sum / timeSeries.size();
    }
}
