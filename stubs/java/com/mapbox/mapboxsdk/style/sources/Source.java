package com.mapbox.mapboxsdk.style.sources;

/**
 * Stand-in for the map SDK's Source (see com.mapbox.mapboxsdk.maps.MapView): a style source, known
 * by its id. The style it is added to listens for its changes, to draw them.
 */
public abstract class Source {

    private final String id;
    private Runnable changeListener;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    protected void changed() {
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
