// Stand-in for ExoPlayer 2's DefaultTrackSelector (renamed as com.rentalio.exoplayer3, which no
// registry serves); it holds the parameters it is given.
package com.rentalio.exoplayer3.trackselection;

public class DefaultTrackSelector {

    private Parameters parameters = new Parameters();

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public static final class Parameters {
    }

    public static final class ParametersBuilder {

        public Parameters build() {
            return new Parameters();
        }
    }
}
