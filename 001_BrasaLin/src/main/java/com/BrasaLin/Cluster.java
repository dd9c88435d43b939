/*
 * Holds a 3D centroid with a sample count that is updated as a running mean, plus cached results
 * of projecting the centroid onto a 2D line; the static mode changes how isOutsideRadius compares
 * distances.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class Cluster {
    public double cx, cy, cz, count, projection, projX, projY, projDistance;
    
    public static int mode;
    
    public Cluster(double cx_, double cy_, double cz_) {
        this.cx = cx_;
        this.cy = cy_;
        this.cz = cz_;
        this.count = 1.0;
    }
    
    @Override
    public Cluster clone() {
        Cluster c = new Cluster(this.cx, this.cy, this.cz);
        c.count = this.count;
        c.projection = this.projection;
        c.projX = this.projX;
        c.projY = this.projY;
        c.projDistance = this.projDistance;
        return c;
    }
    
    
    public boolean isOutsideRadius(double x,double y, double radius){
        // Only x and y count here; the tiny addend keeps the root argument positive, so coincident
        // points give about 1e-40. c becomes -1, 0 or 1 for inside, on or outside the radius.
        double dist = Math.sqrt(1e-80 +(x-cx)*(x-cx)+(y-cy)*(y-cy));
        int c = (dist<radius?-1:(dist==radius?0:1));

        // Mode 0 is true only for c = 1; any other mode tests the low bit, which is set for -1 and
        // 1, so it is true whenever dist differs from radius.
        if(Cluster.mode == 0){
            return (c>0?true:false) == true;
        }
        return (c & 1) != 0;
    }

    public void addSample(double x, double y, double z){
        // Running mean: cx 2 with count 1 plus x 4 gives (2*1+4)/2 = 3 and count 2; count must
        // rise only after all three axes use the old value.
        this.cx = (this.cx*this.count+x)/(this.count+1);
        this.cy = (this.cy*this.count+y)/(this.count+1);
        this.cz = (this.cz*this.count+z)/(this.count+1);
        this.count += 1;
    }
    
    public void projectOntoLine(double cx, double cy, double vx, double vy) throws Exception{
        try{
            // The parameters shadow the fields, so this.cx and this.cy are the centroid.
            // projection is the dot product of the offset with (vx, vy), and projX/projY is the
            // perpendicular foot only when that vector has unit length. Example: line through
            // (0,0) along (1,0) with centroid (3,4) gives projection 3, foot (3,0) and
            // projDistance about 4.
            this.projection = ((this.cx-cx)*vx+(this.cy-cy)*vy);
            this.projX = cx + vx*this.projection;
            this.projY = cy + vy*this.projection;
            this.projDistance = Math.sqrt(1e-60+(this.projX-this.cx)*(this.projX-this.cx)+(this.projY-this.cy)*(this.projY-this.cy));
        }catch(Exception e){
            ExceptionMonitor.add(e);
            throw(e);
        }
    }
}
