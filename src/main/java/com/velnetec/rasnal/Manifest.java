package com.velnetec.rasnal;

public final class Manifest {
    
    /**
     * Permission names declared under this app's own package name.
     */
    public static final class permission {
    
        /** Permission string for registering with cloud messaging. */
        public static final String C2D_MESSAGE = "com.velnetec.rasnal.permission.C2D_MESSAGE";
    
    }
}
