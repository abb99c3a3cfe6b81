/*
 * Loads a DXF drawing through DxfReader and keeps its entities, blocks keyed by name, layer styles
 * keyed by layer name, header bounds and origin, and viewport. After reading, each top-level
 * Insert whose block is known is expanded: transformSymbol converts its rotation, and
 * transformFeature places a transformed copy of each block entity, recursing into nested Inserts,
 * and queues it in pendingFeatures. Those copies are then appended to the entity list. applyStyles
 * runs last over the combined list to set selection, lock state and missing colors from each
 * entity's layer. The fields layerName and hidden carry the current top-level Insert's layer into
 * the recursive calls, so load must run these steps in this order.
 */
package com.garnovex.dxf;

import com.garnovex.dxf.drawing.block.Block;
import com.garnovex.dxf.drawing.common.ChartMessage;
import com.garnovex.dxf.drawing.common.ColorPalette;
import com.garnovex.dxf.drawing.common.EntityVisitor;
import com.garnovex.dxf.entity.Arc;
import com.garnovex.dxf.entity.Entity;
import com.garnovex.dxf.entity.Hatch;
import com.garnovex.dxf.entity.Insert;
import com.garnovex.dxf.entity.Marker;
import com.garnovex.dxf.entity.MText;
import com.garnovex.dxf.entity.Point3D;
import com.garnovex.dxf.entity.Polyline2;
import com.garnovex.dxf.entity.Polyline3;
import com.garnovex.dxf.entity.Solid;
import com.garnovex.dxf.entity.Text2;
import com.garnovex.dxf.entity.TextEntity;
import com.garnovex.dxf.entity.Vertex;
import com.garnovex.b.a.model.ItemBase;
import com.garnovex.b.a.model.ShapeItem;
import com.garnovex.b.a.model.TransformItem;

import java.util.ArrayList;
import java.util.HashMap;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

/**
 * Results stay in the fields until the next load or clear, so a getter called before load or after
 * clear returns null.
 */
public class ChartLoader {

    public ChartLoader() {
    }

    /**
     * Returns the loader's own list, not a copy. After a successful load it holds both the read
     * entities and the expanded block copies.
     */
    public ArrayList<Entity> getFeatures() {
        return features;
    }

    /**
     * Returns true when reading and every expansion and styling step finish. Any exception prints
     * its stack trace and returns false, and fields assigned before the failure keep their new
     * values. All collections are replaced first so results of an earlier load never mix with this
     * one.
     */
    public boolean load(String fileName) {
        features = new ArrayList<Entity>();
        pendingFeatures = new ArrayList<Entity>();
        symbols = new HashMap<String, Block>();
        styles = new HashMap<String, ShapeItem>();
        this.filePath = fileName;
        DxfReader reader = null;
        try {
            // The visitor passed here does no work of its own; results are taken from the reader's
            // getters after read returns.
            reader = DxfReader.read(fileName, new EntityVisitor() {
                @Override
                public void visitError(DxfReader dxfReader, String message) {

                }

                @Override
                public void visitBlock(Block block) {

                }

                @Override
                public void visitEntity(Entity entity) {

                }

                @Override
                public void visitTableRecord(ItemBase itemBase) {

                }

                @Override
                public void visitEnd(DxfReader dxfReader, ChartMessage chartMessage) {

                }
            });

            bounds = readBounds(reader);
            origin = readOrigin(reader);
            // These assignments replace the empty collections created above with the reader's own
            // collections.
            features = reader.getEntities();
            symbols = reader.getBlocks();
            styles = reader.getLayers();
            viewport = reader.getViewport();
            // Expansion must run before pendingFeatures is appended. transformSymbols iterates
            // features, and appending to that list during the loop would throw a
            // ConcurrentModificationException.
            transformSymbols();
            features.addAll(pendingFeatures);
            // Styling runs after the append so the expanded copies also get their selection and
            // lock state from their layer.
            applyStyles();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Converts the Insert's rotation from degrees to radians, so 90 becomes PI/2, and starts the
     * placement with the Insert's own offset and scales.
     */
    private void transformSymbol(Block symbol, Insert reference) {
        double dY = reference.getY();
        double dX = reference.getX();
        double scaleX = reference.getScaleX();
        double scaleY = reference.getScaleY();
        double rotation = reference.getRotation() / 180d * PI;

        transformFeature(symbol, reference, rotation, dX, dY, scaleX, scaleY);
    }

    /**
     * Each block entity, plus the Insert's own texts, is copied and moved by one rule: mirror the
     * local point by the signs of the scales, rotate it about the block origin, stretch it by the
     * absolute scales, then add dX and dY. For point (1, 0) with rotation PI/2, scaleX 2, scaleY
     * 1, dX 10 and dY 5, rotation gives (0, 1), so the copy lands at (0*2 + 10, 1*1 + 5) = (10,
     * 6).
     */
    private void transformFeature(Block symbol, Insert reference, double rotation, double dX, double dY, double scaleX, double scaleY) {

        // Only the signs are kept here. Multiplying a scale by its own sign later gives its
        // absolute value, so mirroring is applied before rotation and magnitude after it.
        double scaleXMultiplier = scaleX < 0 ? -1 : 1;
        double scaleYMultiplier = scaleY < 0 ? -1 : 1;

        // This local list shadows the field of the same name. It collects only this call's own
        // copies; copies made for nested Inserts go to those Inserts.
        ArrayList<Entity> features = new ArrayList<Entity>();
        ArrayList<Entity> symbolFeatures = new ArrayList<Entity>(symbol.getEntities());
        symbolFeatures.addAll(reference.getTexts());

        for (Entity source : symbolFeatures) {
            // This empty entity is what gets styled and queued when a clone fails.
            Entity feature = new Entity(0, 0, 0);

            // When the source has color index 0 or 256, an Insert with index 256 sets the source
            // to 256, and any other Insert index writes that palette entry into the source's
            // handle. The source entity belongs to the block itself, so every later Insert of the
            // same block sees the change.
            if ((source.getColorIndex() == 0) ||
                (source.getColorIndex() == 256)) {
                if (reference.getColorIndex() == 256) {
                    source.setColorIndex(256);
                }
                else {
                    source.setHandle(ColorPalette.colors[reference.getColorIndex()]);
                }
            }

            // The copy gets a new empty point list, and each source point is transformed into a
            // new Point3D that keeps its thickness.
            if (source instanceof Polyline2) {
                double[] pt;

                try {
                    feature = (Polyline2)((Polyline2)source).clone();
                }
                catch(CloneNotSupportedException  e) {
                    e.printStackTrace();
                }
                ((Polyline2)feature).setPoints(new ArrayList<Point3D>());
                for (Point3D point : ((Polyline2) source).getPoints()) {
                    Point3D np = new Point3D();
                    pt = rotatePoint(rotation, new double[] {point.getX() * scaleXMultiplier, point.getY() * scaleYMultiplier});
                    np.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                    np.setY(pt[1] * scaleYMultiplier * scaleY + dY);
                    np.setThickness(point.getThickness());
                    ((Polyline2)feature).addPoint(np);
                }
                features.add(feature);
            }
            else if (source instanceof Solid) {
                double[] pt;

                try {
                    feature = (Solid)((Solid)source).clone();
                }
                catch(CloneNotSupportedException  e) {
                    e.printStackTrace();
                }

                // Only the anchor position is transformed; every other field stays as cloned.
                pt = rotatePoint(rotation, new double[] {source.getX() * scaleXMultiplier, source.getY() * scaleYMultiplier});
                feature.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                feature.setY(pt[1] * scaleYMultiplier * scaleY + dY);
                features.add(feature);
            }
            else if (source instanceof Marker) {
                double[] pt;

                try {
                    feature = (Marker)((Marker)source).clone();
                }
                catch(CloneNotSupportedException  e) {
                    e.printStackTrace();
                }

                // The radius grows with the absolute X scale, so with scaleX -3 and radius 2 the
                // copy's radius is 6.
                pt = rotatePoint(rotation, new double[] {source.getX() * scaleXMultiplier, source.getY() * scaleYMultiplier});
                feature.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                feature.setY(pt[1] * scaleYMultiplier * scaleY + dY);
                ((Marker)feature).setRadius(((Marker)source).getRadius() * scaleXMultiplier * scaleX);
                features.add(feature);
            }
            else if (source instanceof Polyline3) {
                try {
                    feature = (Polyline3)((Polyline3)source).clone();
                }
                catch(CloneNotSupportedException  e) {
                    e.printStackTrace();
                }
                ((Polyline3)feature).setVertices(new ArrayList<Vertex>());
                // Vertices are rebuilt in a new list, and each new Vertex gets only the
                // transformed X and Y of its source.
                ArrayList<Vertex> vertices = ((Polyline3)source).getVertices();
                ArrayList<Vertex> newVertices = new ArrayList<Vertex>();
                for (Vertex v : vertices) {
                    Vertex vertex = new Vertex();
                    double[] pt = rotatePoint(rotation, new double[] {v.getX() * scaleXMultiplier, v.getY() * scaleYMultiplier});
                    vertex.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                    vertex.setY(pt[1] * scaleYMultiplier * scaleY + dY);
                    newVertices.add(vertex);
                }
                ((Polyline3)feature).setVertices(newVertices);
                features.add(feature);
            }
            else if (source instanceof Hatch) {
                double[] pt;

                try {
                    feature = (Hatch)((Hatch)source).clone();
                }
                catch(CloneNotSupportedException  e) {
                    e.printStackTrace();
                }

                // The start point and the end point go through the same placement.
                pt = rotatePoint(rotation, new double[] {((Hatch)source).getX() * scaleXMultiplier, ((Hatch)source).getY() * scaleYMultiplier});
                feature.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                feature.setY(pt[1] * scaleYMultiplier * scaleY + dY);

                pt = rotatePoint(rotation, new double[] {((Hatch)source).getEndX() * scaleXMultiplier, ((Hatch)source).getEndY() * scaleYMultiplier});
                ((Hatch)feature).setEndX(pt[0] * scaleXMultiplier * scaleX + dX);
                ((Hatch)feature).setEndY(pt[1] * scaleYMultiplier * scaleY + dY);
                features.add(feature);
            }
            else if (source instanceof Arc) {
                double[] pt;

                try {
                    feature = (Arc)((Arc)source).clone();
                }
                catch(CloneNotSupportedException  e) {
                    e.printStackTrace();
                }

                pt = rotatePoint(rotation, new double[] {source.getX() * scaleXMultiplier, source.getY() * scaleYMultiplier});
                feature.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                feature.setY(pt[1] * scaleYMultiplier * scaleY + dY);
                ((Arc)feature).setRadius(rotation);
                // centerX and centerY are handled as angles in degrees. A negative Y scale negates
                // and swaps them, a negative X scale reflects each one and swaps them, and both
                // are then shifted by the rotation in degrees.
                double centerX = ((Arc)feature).getCenterX();
                double centerY = ((Arc)feature).getCenterY();
                // A mirrored axis reflects both values and swaps them
                if (scaleYMultiplier == -1) {
                    double tmp = -centerY;
                    centerY = -centerX;
                    centerX = tmp;
                }
                // Each value is reflected about 180, or about -180 when it is negative. With
                // centerX 30 and centerY 120, tmp is 150, centerX becomes 180 - 120 = 60 and
                // centerY becomes 150.
                if (scaleXMultiplier == -1) {
                    double tmp;
                    if (centerX >= 0) {
                        tmp = 180 - centerX;
                    }
                    else {
                        tmp = -180 - centerX;
                    }

                    if (centerY >= 0) {
                        centerX = 180 - centerY;
                    }
                    else {
                        centerX = -180 - centerY;
                    }
                    centerY = tmp;
                }

                ((Arc)feature).setCenterX(centerX + 180 * rotation / PI);
                ((Arc)feature).setCenterY(centerY + 180 * rotation / PI);
                ((Arc)feature).setStartAngle(((Arc)source).getStartAngle() * scaleXMultiplier * scaleX);
                features.add(feature);
            }
            else if (source instanceof Insert) {
                // Nested block reference: transformed recursively with the combined placement
                Block sym = symbols.get(((Insert)source).getBlock().getName());
                // When the nested block name is absent from symbols, the nested reference is
                // dropped and no copy is made.
                if (sym != null) {
                    double[] pt = rotatePoint(rotation, new double[] {source.getX() * scaleXMultiplier, source.getY() * scaleYMultiplier});
                    double dx = pt[0] * scaleXMultiplier * scaleX + dX;
                    double dy = pt[1] * scaleYMultiplier * scaleY + dY;
                    // When the outer and nested scales are both negative on the same axis, the
                    // nested rotation is subtracted; otherwise it is added. An outer 0.5 rad with
                    // a nested 30 degrees and no double mirroring gives 0.5 + PI/6.
                    double rt = ((scaleX < 0) && (((Insert) source).getScaleX() < 0)) || ((scaleY < 0) && (((Insert) source).getScaleY() < 0)) ? rotation - ((Insert)source).getRotation() / 180d * PI : ((Insert)source).getRotation() / 180d * PI + rotation;
                    // The nested scales are multiplied by the outer ones, so 2 and -1 give -2. The
                    // recursive call stores the nested copies on the nested Insert and queues them
                    // in pendingFeatures.
                    transformFeature(sym, (Insert) source, rt, dx, dy, ((Insert) source).getScaleX() * scaleX, ((Insert) source).getScaleY() * scaleY);
                    // Continuing skips the styling and queueing below, so the nested Insert itself
                    // is never added as a feature.
                    continue;
                }
                else {
                    continue;
                }
            }
            else if (source instanceof TextEntity) {
                double[] pt;

                try {
                    feature = (TextEntity)((TextEntity)source).clone();
                }
                catch(CloneNotSupportedException  e) {
                    e.printStackTrace();
                }

                // Height scales with the absolute Y scale, so a height of 2.5 under scaleY -2
                // becomes 5.
                pt = rotatePoint(rotation, new double[] {source.getX() * scaleXMultiplier, source.getY() * scaleYMultiplier});
                feature.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                feature.setY(pt[1] * scaleYMultiplier * scaleY + dY);
                ((TextEntity)feature).setHeight(((TextEntity)source).getHeight() * scaleYMultiplier * scaleY);
                ((TextEntity)feature).setWidth(reference.getRotation() + ((TextEntity)source).getWidth());
                features.add(feature);
            }
            else if (source instanceof Text2) {
                double[] pt;
                Text2 text2Entity = (Text2)source;

                // A Text2 is not cloned but converted into a new TextEntity. Color, lock,
                // selection and layer are copied by hand, and its scale becomes the height.
                feature = new TextEntity(0, 0, 0, text2Entity.getStyleName());
                feature.setColorIndex(source.getColorIndex());
                feature.setLocked(source.isLocked());
                feature.setSelected(source.isSelected());
                feature.setLayerName(source.getLayerName());
                pt = rotatePoint(rotation, new double[] {source.getX() * scaleXMultiplier, source.getY() * scaleYMultiplier});
                feature.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                feature.setY(pt[1] * scaleYMultiplier * scaleY + dY);
                ((TextEntity)feature).setHeight(text2Entity.getScale() * scaleYMultiplier * scaleY);
                ((TextEntity)feature).setWidth(reference.getRotation() + text2Entity.getRotation());
                features.add(feature);
            }
            else if (source instanceof MText) {
                double[] pt;

                try {
                    feature = (MText)((MText)source).clone();
                }
                catch(CloneNotSupportedException  e) {
                    e.printStackTrace();
                }

                // Text height follows the absolute Y scale, as it does for TextEntity.
                pt = rotatePoint(rotation, new double[] {source.getX() * scaleXMultiplier, source.getY() * scaleYMultiplier});
                feature.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                feature.setY(pt[1] * scaleYMultiplier * scaleY + dY);
                ((MText)feature).setTextHeight(((MText)source).getTextHeight() * scaleYMultiplier * scaleY);
                ((MText)feature).setRotationRadians(reference.getRotation() + ((MText)source).getRotation());
                features.add(feature);
            }
            else {
                // Other types are copied and only the copy's position is moved.
                try {
                    feature = (Entity)source.clone();
                }
                catch(CloneNotSupportedException  e) {
                    e.printStackTrace();
                }

                // Any other entity type is placed by the same point rule, using its X and Y only.
                double[] pt = rotatePoint(rotation, new double[] {source.getX() * scaleXMultiplier, source.getY() * scaleYMultiplier});
                feature.setX(pt[0] * scaleXMultiplier * scaleX + dX);
                feature.setY(pt[1] * scaleYMultiplier * scaleY + dY);
                features.add(feature);
            }

            // Each copy takes its color from the Insert's layer when that layer's code is a
            // palette index. It then takes the top-level Insert's layer name and hidden flag set
            // in transformSymbols, even when it was made inside a nested block.
            applyStyle(reference, feature);
            feature.setLayerName(layerName);
            feature.setLocked(hidden);
            pendingFeatures.add(feature);
        }

        // The Insert keeps its own placed copies here, separate from the flat pendingFeatures
        // list.
        reference.setEntities(features);
    }

    /**
     * For an Insert, the layer color always applies; for other entities it applies only when their
     * color index is 256. A layer missing from styles, or a code outside 0 to 255 including
     * negative codes, leaves the handle unchanged, and the same check keeps the palette lookup in
     * range.
     */
    private void applyStyle(Entity reference, Entity feature) {
        String code = null;
        if (reference instanceof Insert) {
            ShapeItem item = styles.get(reference.getLayerName());
            if ((item != null) && (item.getCode() >= 0) && (item.getCode() <= 0xff)) {
                code = ColorPalette.colors[item.getCode()];
            }
            else {
                return;
            }
        }
        else {
            if (reference.getColorIndex() == 256) {
                ShapeItem item = styles.get(reference.getLayerName());
                if ((item != null) && (item.getCode() >= 0) && (item.getCode() <= 0xff)) {
                    code = ColorPalette.colors[item.getCode()];
                }
                else {
                    return;
                }
            }
            else {
                return;
            }
        }

        feature.setHandle(code);
    }

    /**
     * Rotates counterclockwise about the origin by rotation radians, so (1, 0) turned by PI/2
     * gives about (0, 1).
     */
    private double[] rotatePoint(double rotation, double[] pt) {
        return new double[] { pt[0] * cos(rotation) - pt[1] * sin(rotation), pt[0] * sin(rotation) + pt[1] * cos(rotation) };
    }

    /**
     * The array order is minX, minY, maxX, maxY.
     */
    private double[] readBounds(DxfReader reader) {
        return new double[] {
                reader.getHeader().getMinX(),
                reader.getHeader().getMinY(),
                reader.getHeader().getMaxX(),
                reader.getHeader().getMaxY()
        };
    }

    /**
     * The header origin is narrowed to float, so any precision beyond float is lost.
     */
    private float[] readOrigin(DxfReader reader) {
        double[] pt = reader.getHeader().getOrigin();

        return new float[] { (float) pt[0], (float) pt[1] };
    }

    /**
     * Only the entities from the reader are examined, and Inserts whose block name is not in
     * symbols are left as they are. A layer missing from styles makes getCode throw here, and load
     * then returns false.
     */
    private void transformSymbols() {
        for (Entity feature : features) {
            if (!(feature instanceof Insert)) {
                continue;
            }

            Insert reference = (Insert)feature;
            Block symbol = symbols.get(reference.getBlock().getName());

            if (symbol == null) {
                continue;
            }

            // These fields are set before transformSymbol because transformFeature reads them for
            // every copy, nested ones included. A negative layer code marks the copies hidden.
            layerName = reference.getLayerName();
            hidden = styles.get(reference.getLayerName()).getCode() < 0;

            transformSymbol(symbol, reference);
        }
    }

    private void applyStyles() {
        for (Entity feature : features) {
            // Every entity's layer must be in styles, or the call below throws and load returns
            // false.
            ShapeItem item = styles.get(feature.getLayerName());
            int kind = item.getKind();

            // Bit 0 of the layer kind sets selection, so kind 3 selects the entity and kind 2 does
            // not.
            feature.setSelected((kind & 0x01) == 0x01);
            feature.setLocked(item.getCode() >= 0 ? false : true);


            // Only entities with no color handle yet take the layer color, so palette colors set
            // during expansion are kept.
            if ((feature.getHandle() == null) || (feature.getHandle().equals(""))) {
                applyStyle(feature, feature);
            }
        }
    }

    public TransformItem getViewport() {
        return viewport;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Drops the loaded data, while layerName, hidden and filePath keep their values.
     */
    public void clear() {
        features = null;
        pendingFeatures = null;
        symbols = null;
        styles = null;
        bounds = null;
        origin = null;
        viewport = null;
    }

    /**
     * Entities from the reader, followed by the expanded block copies once load finishes.
     */
    private ArrayList<Entity> features;
    /**
     * Block copies built during expansion, appended to features at the end of load.
     */
    private ArrayList<Entity> pendingFeatures;
    /**
     * Blocks keyed by name, used to resolve both top-level and nested Inserts.
     */
    private HashMap<String, Block> symbols;
    /**
     * Layer styles keyed by layer name. A negative code marks a hidden layer, and codes 0 to 255
     * index ColorPalette.colors.
     */
    private HashMap<String, ShapeItem> styles;
    private double[] bounds;
    private float[] origin;
    private TransformItem viewport;
    /**
     * Layer name of the top-level Insert being expanded, stamped on each copy it produces.
     */
    private String layerName;
    /**
     * Whether the current top-level Insert's layer has a negative code, stored on each copy
     * through setLocked.
     */
    private boolean hidden;
    private String filePath;
    private boolean ready = false;
}
