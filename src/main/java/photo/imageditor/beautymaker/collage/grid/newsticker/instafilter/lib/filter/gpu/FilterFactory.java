/*
 * Builds a new GPUImage filter for each FilterType by handing asset paths to FilterLoader. Every
 * case except NOFILTER wraps one or two loaded filters in a GPUImageFilterGroup; NOFILTER returns
 * a bare PassThroughFilter. Nothing is cached, so each call reads its assets again and returns new
 * objects that the caller owns. FilterRunner's two-argument applyFilter destroys the filter after
 * one render, so a new one has to be created for the next render. A FilterType with no case here
 * ends in an IllegalStateException.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.c.ImageResource;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.c.PassThroughFilter;

/**
 * Responsible for creating filters
 *
 */
public class FilterFactory {


    /**
     * Creates a filter from an enum
     */
    public static GPUImageFilter createFilter(final Context context, final FilterType filterType) {
        final PointF center = new PointF();
        center.x = 0.5F;
        center.y = 0.5F;

        // Each case returns from inside its own block, so no case falls through into the next.
        // There is no default, so an enum value without a case leaves the switch. Switching on a
        // null filterType throws a NullPointerException before any case is tried.
        switch (filterType){
            case NOFILTER:{
                // Not wrapped in a group. FilterRunner's member loop and recycleBitmaps' member
                // loop therefore never see it; only the top-level checks apply.
                return new PassThroughFilter();
            }
            case PIXEL_P1:{
                // Even a single filter is wrapped in a GPUImageFilterGroup, so FilterRunner resets
                // rotation on each member the same way for every case.
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                // The PIXEL_P1 to PIXEL_P6 cases pass an .acv asset path to loadFilterFromStream.
                // The image-based cases below use loadFilter with a target filter class instead.
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T02.acv"));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P2:{
                // Every call builds a new list and a new group, so two calls never return the same
                // group object.
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T03.acv"));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P3:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T04.acv"));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P4:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T05.acv"));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P5:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T06.acv"));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P6:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                // The asset for each case comes only from its path literal here, so renaming or
                // moving an asset means editing the matching case.
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T08.acv"));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P13:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                // Two members: GPUImageFilterGroup renders them in list order, so n2_2 works on
                // the output of n2_1. Swapping these two lines changes the result.
                filters.add(FilterLoader.loadFilter(context, "filter/N2/n2_1.png", ImageResource.class));
                filters.add(FilterLoader.loadFilter(context, "filter/N2/n2_2.png", ImageResource.class));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P14:{
                // PIXEL_P14 to PIXEL_P16 follow the PIXEL_P13 layout. The _1 image of a folder is
                // applied before the _2 image of the same folder.
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/N3/n3_1.png", ImageResource.class));
                filters.add(FilterLoader.loadFilter(context, "filter/N3/n3_2.png", ImageResource.class));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P15:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/N4/n4_1.png", ImageResource.class));
                filters.add(FilterLoader.loadFilter(context, "filter/N4/n4_2.png", ImageResource.class));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P16:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/N5/n5_1.png", ImageResource.class));
                filters.add(FilterLoader.loadFilter(context, "filter/N5/n5_2.png", ImageResource.class));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P17:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                // One ImageResource member, so this group holds a single filter, like the .acv
                // cases.
                filters.add(FilterLoader.loadFilter(context, "filter/N8/n8_1.png", ImageResource.class));
                return new GPUImageFilterGroup(filters);
            }
            case PIXEL_P18:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/N9/m9_1.png", ImageResource.class));
                return new GPUImageFilterGroup(filters);
            }
            case LOOKUP_01:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                // GPUImageLookupFilter is a GPUImageTwoInputFilter in GPUImage. As a direct group
                // member, it gets its rotation set by FilterRunner.applyFilter and is checked by
                // FilterRunner.recycleBitmaps.
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup01.jpg", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            }
            case LOOKUP_03:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup03.jpg", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            }
            case LOOKUP_05:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup05.jpg", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            }
            case LOOKUP_12:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup12.jpg", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            }
            case LOOKUP_14:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                // Same single lookup member as LOOKUP_01; only the asset path differs.
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup14.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }


            case TONE_YOUNG:{
                // The TONE cases read from filter/tone_lookup. Young and Pure use .png paths and
                // the rest use .jpg, so each extension has to match the file as stored.
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Young.png", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }
            case TONE_WARM:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                // Warm through Blue, apart from Pure, share one shape: a single
                // GPUImageLookupFilter built from a .jpg in tone_lookup.
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Warm.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }
            case TONE_NATURAL:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Natural.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }
            case TONE_ROMANCE:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Romance.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_PURE:{
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                // Built with ImageResource.class, unlike the other TONE cases, which use
                // GPUImageLookupFilter. The filter class follows this class literal, not the
                // folder the asset sits in.
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Pure.png", ImageResource.class));
                return new GPUImageFilterGroup(filters);
            }

            case TONE_TIME:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Time.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_ONCE:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Once.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_CUPCAKE:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Cupcake.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_FROYO:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Froyo.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_ECLAIR:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Eclair.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_APPLE:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Apple.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_CHERRY:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Cherry.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_COCONUT:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Coconut.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_PINK:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Pink.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_YELLOW:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Yellow.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_HULK:
            {
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Hulk.jpg", GPUImageLookupFilter.class));

                return new GPUImageFilterGroup(filters);
            }

            case TONE_BLUE:
            {
                // Last case. A new FilterType needs its own case inside this switch; otherwise
                // createFilter throws for it.
                final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Blue.jpg", GPUImageLookupFilter.class));

               return new GPUImageFilterGroup(filters);
            }
        }


        // Java does not require a switch on an enum to cover every value, so a missing case only
        // shows up here, at runtime.
        throw new IllegalStateException("No filter of that type!");
    }

}
