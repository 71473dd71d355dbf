package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import java.util.LinkedList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.b.BaseFilter;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.b.FilterGroup;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.c.ImageResource;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.c.LookupFilter;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.c.PassThroughFilter;

/**
 * Responsible for creating filters
 *
 */
public class FilterFactory {


    /**
     * Creates a filter from an enum
     */
    public static BaseFilter createFilter(final Context context, final FilterType filterType) {
        final PointF center = new PointF();
        center.x = 0.5F;
        center.y = 0.5F;

        // A null filterType throws NullPointerException at this switch. Each call builds new
        // filter objects, so the caller owns them. Passing them to the two-argument
        // FilterRunner.applyFilter destroys them.
        switch (filterType){
            case NOFILTER:{
                return new PassThroughFilter();
            }
            // P1 to P6 load curve files through loadFilterFromStream rather than loadFilter. The
            // file numbers do not follow the case numbers; P6 maps to T08, not T07.
            case PIXEL_P1:{
                // Even a single filter is wrapped in a FilterGroup, so FilterRunner resets
                // rotation on each member the same way for every case.
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T02.acv"));
                return new FilterGroup(filters);
            }
            case PIXEL_P2:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T03.acv"));
                return new FilterGroup(filters);
            }
            case PIXEL_P3:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T04.acv"));
                return new FilterGroup(filters);
            }
            case PIXEL_P4:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T05.acv"));
                return new FilterGroup(filters);
            }
            case PIXEL_P5:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T06.acv"));
                return new FilterGroup(filters);
            }
            case PIXEL_P6:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilterFromStream(context, "filter/acv/T08.acv"));
                return new FilterGroup(filters);
            }
            // P13 to P16 each combine two images, added to the list in the order _1 then _2.
            // Swapping them changes the list order the group receives.
            case PIXEL_P13:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/N2/n2_1.png", ImageResource.class));
                filters.add(FilterLoader.loadFilter(context, "filter/N2/n2_2.png", ImageResource.class));
                return new FilterGroup(filters);
            }
            case PIXEL_P14:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/N3/n3_1.png", ImageResource.class));
                filters.add(FilterLoader.loadFilter(context, "filter/N3/n3_2.png", ImageResource.class));
                return new FilterGroup(filters);
            }
            case PIXEL_P15:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/N4/n4_1.png", ImageResource.class));
                filters.add(FilterLoader.loadFilter(context, "filter/N4/n4_2.png", ImageResource.class));
                return new FilterGroup(filters);
            }
            case PIXEL_P16:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/N5/n5_1.png", ImageResource.class));
                filters.add(FilterLoader.loadFilter(context, "filter/N5/n5_2.png", ImageResource.class));
                return new FilterGroup(filters);
            }
            // P17 and P18 use a single image each, still wrapped in a group.
            case PIXEL_P17:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/N8/n8_1.png", ImageResource.class));
                return new FilterGroup(filters);
            }
            case PIXEL_P18:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                // The file is named m9_1 inside the N9 folder, and the path must match the stored
                // name exactly.
                filters.add(FilterLoader.loadFilter(context, "filter/N9/m9_1.png", ImageResource.class));
                return new FilterGroup(filters);
            }
            case LOOKUP_01:{
                // The folder is spelled lookupFliter, and every path in these cases must keep that
                // spelling to resolve.
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup01.jpg", LookupFilter.class));
                return new FilterGroup(filters);
            }
            case LOOKUP_03:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup03.jpg", LookupFilter.class));
                return new FilterGroup(filters);
            }
            case LOOKUP_05:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup05.jpg", LookupFilter.class));
                return new FilterGroup(filters);
            }
            case LOOKUP_12:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup12.jpg", LookupFilter.class));
                return new FilterGroup(filters);
            }
            case LOOKUP_14:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/lookupFliter/lookup14.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }


            case TONE_YOUNG:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                // Young is a PNG, while the other lookup-based tone tables are JPEG.
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Young.png", LookupFilter.class));

                return new FilterGroup(filters);
            }
            case TONE_WARM:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Warm.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }
            case TONE_NATURAL:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Natural.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }
            case TONE_ROMANCE:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Romance.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_PURE:{
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                // Pure is built as an ImageResource rather than a LookupFilter, unlike the other
                // entries from the tone_lookup folder.
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Pure.png", ImageResource.class));
                return new FilterGroup(filters);
            }

            case TONE_TIME:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Time.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_ONCE:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Once.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_CUPCAKE:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Cupcake.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_FROYO:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Froyo.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_ECLAIR:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Eclair.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_APPLE:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Apple.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_CHERRY:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Cherry.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_COCONUT:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Coconut.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_PINK:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Pink.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_YELLOW:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Yellow.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_HULK:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Hulk.jpg", LookupFilter.class));

                return new FilterGroup(filters);
            }

            case TONE_BLUE:
            {
                final List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(FilterLoader.loadFilter(context, "filter/tone_lookup/Blue.jpg", LookupFilter.class));

               return new FilterGroup(filters);
            }
        }


        // Reached by any FilterType constant that has no case above, because the switch has no
        // default. A new enum constant must get its own case here or every request for it throws.
        throw new IllegalStateException("No filter of that type!");
    }

}
