package me.dm7.barcodescanner.zxing;

public final class R {

    private R() { }

    public static final class attr {
        public static final int shouldScaleToFill = 0x7f040261;
        private attr() { }
    }
    public static final class color {
        public static final int viewfinder_border = 0x7f0601f0;
        public static final int viewfinder_laser = 0x7f0601f2;
        public static final int viewfinder_mask = 0x7f0601f3;
        private color() { }
    }
    public static final class integer {
        public static final int viewfinder_border_length = 0x7f0a0015;
        public static final int viewfinder_border_width = 0x7f0a0016;
        private integer() { }
    }
    public static final class styleable {
        public static final int[] BarcodeScannerView = { 0x7f040261 };
        public static final int BarcodeScannerView_shouldScaleToFill = 0;
        private styleable() { }
    }
}
