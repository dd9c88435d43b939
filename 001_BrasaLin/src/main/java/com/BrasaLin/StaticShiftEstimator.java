/*
 * Estimates and applies static time shifts for seismic trace ensembles using a sector model of
 * offset ranges, each with its own velocity and delay time. Sector parameters are read from a data
 * file next to the project path and held in a SectorLocator. They feed the per-sector delay-time
 * and velocity columns kept in the project's shot and receiver tables and its data source. The
 * adjust methods keep those columns increasing from sector to sector. The estimate and apply
 * methods turn them into per-trace header values and first-sample shifts. Most methods pass
 * failures to ExceptionMonitor; the estimate and column methods then return quietly or false,
 * while the apply and parameter-writing methods rethrow.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.lang.ref.WeakReference;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class StaticShiftEstimator {
  /**
   * Project directory given to the constructor; it must exist, and both the sector data file and
   * the history file are derived from it.
   */
  protected String filePath;
  /**
   * Sector model used by every estimate, adjust and column method; it is loaded in the constructor
   * and can be replaced through setParams.
   */
  protected SectorLocator params;

  //file
  protected String dataFile;

  /**
   * The constructor overwrites this initial value with 100, or with 300 when the project reports
   * slopes.
   */
  protected double threshold = 300;

  /**
   * Scratch accumulators for estimateShotDelayTimes, indexed by sector number from 1; index 0 is
   * not used, so sector numbers must stay below 20. Their contents carry over between calls until
   * the next estimate resets sectors 1..s.
   */
  protected double[] sums = new double[20];
  protected double[] counts = new double[20];

  /**
   * The project is held weakly, so every project.get() depends on the caller keeping the
   * AppContext alive; once it has been collected, get() returns null.
   */
  protected WeakReference<AppContext> project;

  // Associated file for the project history
  protected String historyPath;
  /**
   * Created last in the constructor and handed to each SectorLocator passed to setParams.
   */
  protected History history;

  /**
   * Cleared at the start of adjustVelocityTables and set only when a sector-0 velocity is capped;
   * bumps in later sectors do not set it.
   */
  public boolean modified = false;

  /**
   * Header group and entry names, file-name suffixes, a message and a formatted command are all
   * looked up by position in this table, so the order of its entries must not change.
   */
  private static final String[] strings = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // XORs each character with a repeating five-value key
  private static String decode(String s) {
      char[] chars = s.toCharArray();
      for (int n = 0; n < chars.length; n++) {
          int key;
          switch (n % 5) {
              case 0:
                  key = 105;
                  break;
              case 1:
                  key = 41;
                  break;
              case 2:
                  key = 6;
                  break;
              case 3:
                  key = 56;
                  break;
              default:
                  key = 32;
                  break;
          }
          chars[n] = (char) (chars[n] ^ key);
      }
      // Interning makes every decoded entry share one instance with any equal string literal.
      return new String(chars).intern();
  }

  public History getHistory() {
      return history;
  }

  public boolean adjustVelocityTables() {
        //makes sure velocities in each consecutive sector are increasing

        try {
            // Reset before either table is processed, so afterwards the flag describes only this
            // pass.
            this.modified = false;

            Table_Abstract ShotTable = AppContext.getInstance().shotTable();
            Table_Abstract ReceiverTable = AppContext.getInstance().receiverTable();

            // Both tables are adjusted before either result is tested, so a change in the shot
            // table never skips the receiver table.
            boolean s = adjustVelocityColumns(ShotTable);
            boolean r = adjustVelocityColumns(ReceiverTable);

            if (s)
                return true;
            if (r)
                return true;

            return false;
        } catch(final Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }
    /**
     * Enforces increasing velocities along each row. Sector 0 is capped at 80% of sector 1, then
     * each sector from 2 to s is raised to at least one unit above the sector before it. Returns
     * true if any cell changed and false when there are no sectors or on failure.
     */
    public boolean adjustVelocityColumns(Table_Abstract t) {
        try {
            boolean isUpdated = false;

            String colVel;
            String colVelPrev;
            int velColId;
            int velPrevColId;

            double v, vPrev;

            // Ratio used for the sector-0 cap; a sector-1 velocity of 2000 allows at most 1600 in
            // sector 0.
            final double threshFactor = 0.8;

            final double velInc = 1;

            // With fewer than one sector no column pair is checked and the table is left as it is.
            int s = params.getSectorCount();

            if (s < 1)
                return isUpdated; // no shift

            colVel = Pecos.getColNameVel(0);
            colVelPrev = Pecos.getColNameVel(1);

            // The cap is applied only when both the sector-0 and sector-1 velocity columns exist.
            if (t.column_exists(colVelPrev) && t.column_exists(colVel)) {
                velColId = t.column_indexOfColumn(colVel);
                velPrevColId = t.column_indexOfColumn(colVelPrev);

                for (int n=0; n < t.row_count(); n++) {

                    v = t.getDouble(n, velColId);
                    vPrev = t.getDouble(n, velPrevColId);

                    // Example: sector 1 at 2000 and sector 0 at 1800 exceeds 1600, so sector 0 is
                    // rewritten to 1600.
                    if (v > (vPrev * threshFactor)) {

                        // cap sector 0 velocity at 80% of sector 1
                        modified = true;
                        isUpdated = true;
                        t.putDouble(n, velColId, vPrev * threshFactor);
                    }
                }
            }

            // Sectors are visited in ascending order, so a raised value is the one the next sector
            // is compared with. For example, 2000, 1900, 1950 becomes 2000, 2001, 2002.
            for (int i=2; i<=s; i++) {

                colVelPrev = Pecos.getColNameVel(i - 1);
                colVel = Pecos.getColNameVel(i);

                if (t.column_exists(colVel)) {

                    if (t.column_exists(colVelPrev)) {

                        velPrevColId = t.column_indexOfColumn(colVelPrev);
                        velColId = t.column_indexOfColumn(colVel);

                        for (int n=0; n < t.row_count(); n++) {

                            vPrev = t.getDouble(n, velPrevColId);
                            v = t.getDouble(n, velColId);

                            // Equal velocities also fail the test, because each sector must exceed
                            // the one before it by at least velInc.
                            if (v < (vPrev + velInc)) {

                                // bump current velocity to previous plus 1
                                isUpdated = true;
                                t.putDouble(n, velColId, vPrev + velInc);
                            }
                        }
                    }
                }
            }

            return isUpdated;

        } catch(final Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * Applies the delay-time ordering to the shot table and then the receiver table, returning
     * true if either changed and false on any exception.
     */
    public boolean adjustDelayTimeTables() {
        try {

            Table_Abstract ShotTable = AppContext.getInstance().shotTable();
            Table_Abstract ReceiverTable = AppContext.getInstance().receiverTable();

            // Both calls always run before the results are combined, so neither table is skipped.
            boolean s = adjustDelayTimeColumns(ShotTable);
            boolean r = adjustDelayTimeColumns(ReceiverTable);

            if (s)
                return true;
            if (r)
                return true;

            return false;
        } catch(final Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }
    /**
     * Returns true if any delay-time cell was raised. Sector 1 sets the floor and nothing is
     * checked below it; with fewer than two sectors the loop does not run and false is returned.
     */
    public boolean adjustDelayTimeColumns(Table_Abstract t) {
        try {
            // dt(i+1) should be >= (dt(i) + 0.1)

            boolean isUpdated = false;

            String colDt;
            String colDtNext;
            int dtColId;
            int dtNextColId;

            double dt;
            double dtNext;

            final double dtInc = 0.1;

            int s = params.getSectorCount();

            // The ascending walk cascades raised values. For example, dt1=10, dt2=9.95, dt3=10
            // becomes 10, 10.1, 10.2.
            for (int i=2; i<=s; i++) {

                colDt = Pecos.getColNameDT(i-1);
                colDtNext = Pecos.getColNameDT(i);

                if (t.column_exists(colDtNext)) {

                    if (t.column_exists(colDt)) {

                        dtColId = t.column_indexOfColumn(colDt);
                        dtNextColId = t.column_indexOfColumn(colDtNext);

                        for (int n=0; n < t.row_count(); n++) {

                            dt = t.getDouble(n, dtColId);
                            dtNext = t.getDouble(n, dtNextColId);

                            // A later sector may equal the earlier one plus 0.1 but not be any
                            // closer to it.
                            if (dtNext < (dt + dtInc)) {

                                // bump delay time to previous plus 0.1
                                isUpdated = true;
                                t.putDouble(n, dtNextColId, dt + dtInc);
                            }
                        }
                    }
                }
            }

            return isUpdated;

        } catch(final Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * Sets each sector's shot delay time to the average non-negative gap between the pick and the
     * modelled arrival. That modelled arrival is travel time plus receiver delay time, minus shot
     * and receiver heights. The gap is averaged over the traces assigned to that sector. Ensembles
     * without the pick entry are left unchanged.
     */
    public void estimateShotDelayTimes(Ensemble e) {
        try {
            int IndexPick;
            // Without a pick entry there is nothing to measure residuals against, so the method
            // returns before any geometry is applied.
            if (e.dictionary().containsEntry(strings[0], strings[8])) {
                IndexPick = e.dictionary().getEntryIndex(strings[0], strings[8]);
            }
            else
                return;

            // Shot and receiver geometry are applied first so that the height entries looked up
            // next are present in the dictionary.
            ShotGeometry shot = ShotGeometry.getInstance();
            shot.apply(e);

            int IndexShotHt = (e.dictionary().getEntryIndex(strings[5], strings[4]));

            ReceiverGeometry rec = ReceiverGeometry.getInstance();
            rec.apply(e);

            int IndexRecHt = e.dictionary().getEntryIndex(strings[0], strings[7]);

            int s = getParams().getSectorCount();

            int sector = 1;

            // Only sectors 1..s are reset; earlier values in the shared arrays at higher indices
            // are left untouched.
            for (sector=1; sector<=s; sector++) {
                sums[sector] = 0;
                // The tiny start value keeps the division finite. A sector with no traces averages
                // 0/1e-50 = 0, and one with k traces divides by k plus a negligible amount.
                counts[sector] = 1e-50; // initialize to avoid divide by 0 exception.
            }

            SectorLocator par = getParams();

            // Sector numbers must be written to the trace headers before
            // prepDelayTimeAnalysisIndices and the sector lookup below, which read them.
            par.assignSectors(e, strings[3]);

            e.prepDelayTimeAnalysisIndices();

            int IndexSector = e.dictionary().getEntryIndex(strings[0], strings[3]);

            int IndexOffset = e.dictionary().getEntryIndex(strings[0], strings[2]);
            int TrIndex;
            Column_Abstract header;
            float tt;
            double recDT;
            double sta;
            double rta;
            double picked;
            // per sector, average the non-negative residual over the traces in it
            for (TrIndex = 0; TrIndex < e.traceCount(); TrIndex++) {
                header = e.trace(TrIndex).header();
                sector = header.getInt(IndexSector);
                if (sector >= 1) {
                    // Straight-ray travel time is 1000 times the offset over the mean of the
                    // receiver and shot velocities of this sector. For example, an offset of 500
                    // with velocities 2000 and 3000 gives 1000*500/2500 = 200.
                    tt = 1000.0f * (float) header.getDouble(IndexOffset) / (0.5f * ((float) header.getDouble(e.HeaderIndex_RecVel[sector]) + (float) header.getDouble(e.HeaderIndex_ShotVel[sector])));
                    recDT = header.getDouble(e.HeaderIndex_RecDT[sector]);
                    sta = header.getDouble(IndexShotHt);
                    rta = header.getDouble(IndexRecHt);
                    picked = header.getDouble(IndexPick);
                    // Negative residuals count as 0 but still raise the count. For example, a pick
                    // of 250 with heights 5 and 3, tt 200 and recDT 20 adds 38 to the sector sum.
                    sums[sector] += Math.max(picked + sta + rta - tt - recDT, 0); //+= so we can take the average
                    counts[sector]++;
                }
            }

            // Each sector's average is written into that sector's shot delay-time entry on every
            // trace of the ensemble, not only on the traces assigned to it.
            for (sector=1; sector<=s; sector++) {
                double avgDt = sums[sector] / counts[sector];

                int Index = e.HeaderIndex_ShotDT[sector];

                for (TrIndex = 0; TrIndex < e.traceCount(); TrIndex++) {
                    header = e.trace(TrIndex).header();
                    header.getDouble(Index);
                    header.putDouble(Index, avgDt);
                }
            }
        } catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

  public double getThreshold() {
      return threshold;
  }

  /**
   * Adds one travel-time header per sector and fills it on every trace with 1000*offset divided by
   * the mean receiver and shot velocity of that sector, whatever sector the trace itself belongs
   * to.
   */
  public void addTravelTimeHeaders(Ensemble e) {
    try {

    e.prepDelayTimeAnalysisIndices();

    int offsetId = e.dictionary().getEntryIndex(strings[0], strings[2]);
    int ttHeaderId;

    for (int i=1; i<=getParams().getSectorCount(); i++) {
        String ttHeaderName = strings[13] + Integer.toString(i);
        // Header names are a fixed prefix from the string table followed by the sector number, so
        // sector 3 gets the prefix plus "3".
        ttHeaderId = e.dictionary().addEntry(strings[0], ttHeaderName, DataType.Double);

        for (int tc = 0; tc < e.traceCount(); tc++) {

            Column_Abstract h = e.trace(tc).header();

            // Same formula as in estimateShotDelayTimes, but computed from float header reads.
            float tt = 1000 * h.getFloat(offsetId) / (0.5f * (h.getFloat(e.HeaderIndex_RecVel[i]) + (h.getFloat(e.HeaderIndex_ShotVel[i]))));

            h.putFloat(ttHeaderId, tt);
        }
    }
    } catch(final Exception ex) {
        ExceptionMonitor.add(ex);
    }
  }

  // Stores the selected corrections per trace without shifting the data.
  public void applyStaticCorrections(Ensemble e, boolean doDelayTimes, boolean doTravelTime, boolean doShotGeometry, boolean doAnisotropy, boolean doReceiverStatics)
      throws Exception {
    try {

    // Writes a per-trace static value into a Float header entry, built from the terms whose flag
    // is set, and leaves the trace samples unshifted. Receiver and shot heights are subtracted,
    // travel time and both delay times are added, and the anisotropy terms are subtracted. Traces
    // outside any sector keep -9999.
    int sectorCount = getParams().getSectorCount();

    if (sectorCount < 1)
        return; //no sectors specified.

    // -9999 marks a height entry that was not looked up; the shot height is read only when its
    // index is non-negative.
    int ShotStaHt = -9999;
    int RecStaHt = -9999;

    if (doShotGeometry) {
        ShotGeometry sg = ShotGeometry.getInstance();
        sg.apply(e);
        ShotStaHt = e.dictionary().getEntryIndex(strings[5], strings[4]);
    }

    if (doReceiverStatics) {
        ReceiverGeometry rc = ReceiverGeometry.getInstance();
        rc.apply(e);
        RecStaHt = e.dictionary().getEntryIndex(strings[0], strings[7]);
    }

    // Geometry has already been applied by this point, even when the method returns here because
    // sector 1 is absent.
    if (!getParams().hasSector(1))
        return;

    Tools_Ensemble.computeAzimuthAndOffset(e);

    if (!e.dictionary().containsEntry(strings[0], strings[3]))
        return;

    int IndexSector = e.dictionary().getEntryIndex(strings[0], strings[3]);
    int IndexOffset = e.dictionary().getEntryIndex(strings[0], strings[2]);
    int IndexAzimuth = e.dictionary().getEntryIndex(strings[0], strings[1]);
    // The entry is added on every call, and every trace is first written with -9999 below. A trace
    // that is skipped therefore cannot keep a value from an earlier run.
    int IndexStaticError = e.dictionary().addEntry(strings[0], strings[6], DataType.Float);

    e.prepDelayTimeAnalysisIndices();

    for (int TrIndex = 0; TrIndex < e.traceCount(); TrIndex++) {
        EnsembleTrace trc = e.trace(TrIndex);

        trc.ShiftsOK = false;

        Column_Abstract header = trc.header();
        header.putFloat(IndexStaticError, -9999);

        int sectionNum = header.getInt(IndexSector);

        header.getFloat(IndexOffset);
        float azimuth = header.getFloat(IndexAzimuth);

        if (sectionNum < 1)
            continue;

        float staticError = 0;
        float sta = 0;

        if (ShotStaHt >= 0)
            sta = header.getFloat(ShotStaHt);

        float tt = header.getFloat(e.HeaderIndex_TravelTime[sectionNum]);
        float shotDT = header.getFloat(e.HeaderIndex_ShotDT[sectionNum]);
        float recDT = header.getFloat(e.HeaderIndex_RecDT[sectionNum]);

        float shotDTAnisAz = header.getFloat(e.HeaderIndex_ShotDTAnisAz[sectionNum]);
        // Anisotropy correction is magnitude times cos(2*(azimuth - anisotropy azimuth)). Math.cos
        // takes radians, and the doubled angle gives opposite azimuths the same correction.
        float shotDTAnis = header.getFloat(e.HeaderIndex_ShotDTAnisMag[sectionNum]) * (float)Math.cos(2f * (azimuth - shotDTAnisAz));

        float recDTAnisAz = header.getFloat(e.HeaderIndex_RecDTAnisAz[sectionNum]);
        float recDTAnis = header.getFloat(e.HeaderIndex_RecDTAnisMag[sectionNum]) * (float)Math.cos(2f * (azimuth - recDTAnisAz));

        // The receiver height entry is read only when its geometry was applied, which keeps the
        // -9999 index from being used.
        if (doReceiverStatics)
            staticError -= header.getFloat(RecStaHt);

        if (doShotGeometry)
            staticError -= sta;

        if (doTravelTime)
            staticError += tt;

        if (doDelayTimes)
            staticError += shotDT + recDT;

        if (doAnisotropy)
            staticError -= shotDTAnis + recDTAnis;

        header.putFloat(IndexStaticError, staticError);
    }

    } catch(final Exception ex) {
        ExceptionMonitor.add(ex);
        // The exception is recorded and then rethrown, so callers see the failure as well.
        throw ex;
    }
  }

  /**
   * Convenience form of applyShiftsToTraces that always applies receiver statics.
   */
  public void applyShiftsWithReceiverStatics(Ensemble e, boolean doDelayTimes, boolean doTravelTime, boolean doSta, boolean doAnisotropy)
      throws Exception {
    applyShiftsToTraces(e, doDelayTimes, doTravelTime, doSta, doAnisotropy, true);
  }

  /**
   * Shifts the first-sample time of each trace by the selected corrections and records each
   * trace's misfit against its pick. Traces in a sector are corrected from their own headers.
   * Traces before the first or after the last in-sector trace copy that trace's corrections. Gaps
   * between in-sector traces are filled by linear interpolation. Shifts add to any already on the
   * trace.
   */
  public void applyShiftsToTraces(Ensemble e, boolean doDelayTimes, boolean doTravelTime, boolean doSta, boolean doAnisotropy, boolean doRec)
      throws Exception {
    try {

    int sectorCount = getParams().getSectorCount();

    if (sectorCount < 1)
        return; //there is no velocity model

    // A single-sector model takes the simpler path, which treats every trace as sector 1 and needs
    // no extrapolation or interpolation.
    if (sectorCount == 1) {
        applyBasicShifts(e, doDelayTimes, doTravelTime, doSta, doAnisotropy, doRec);
        return;
    }

    int ShotStaHt = -9999;
    int RecStaHt = -9999;

    if (doSta) {
        ShotGeometry sg = ShotGeometry.getInstance();
        sg.apply(e);
        ShotStaHt = e.dictionary().getEntryIndex(strings[5], strings[4]);
    }

    if (doRec) {
        ReceiverGeometry rc = ReceiverGeometry.getInstance();
        rc.apply(e);
        RecStaHt = e.dictionary().getEntryIndex(strings[0], strings[7]);
    }

    if (!getParams().hasSector(1))
        return;

    Tools_Ensemble.computeAzimuthAndOffset(e);

    if (!e.dictionary().containsEntry(strings[0], strings[3]))
        return;

    int IndexSector = e.dictionary().getEntryIndex(strings[0], strings[3]);
    int IndexOffset = e.dictionary().getEntryIndex(strings[0], strings[2]);
    int IndexAzimuth = e.dictionary().getEntryIndex(strings[0], strings[1]);
    int IndexPick = e.dictionary().getEntryIndex(strings[0], strings[8]);
    int IndexStaticError = e.dictionary().addEntry(strings[0], strings[9], DataType.Float);

    e.prepDelayTimeAnalysisIndices();

    // These start so that first > last until a trace in a sector is found; the check after the
    // loop relies on that.
    int firstInSectorId = Integer.MAX_VALUE;
    int lastInSectorId = 0;

    for (int TrIndex = 0; TrIndex < e.traceCount(); TrIndex++) {

        EnsembleTrace trc = e.trace(TrIndex);

        trc.ShiftsOK = false;

        Column_Abstract header = trc.header();
        header.putFloat(IndexStaticError, 0);
        int sectionNum = header.getInt(IndexSector);

        float dist = header.getFloat(IndexOffset);
        float azimuth = header.getFloat(IndexAzimuth);

        // Receiver statics are applied to every trace, including traces outside any sector, and
        // are never extrapolated or interpolated later.
        if (doRec) {
            float rta = header.getFloat(RecStaHt);
            trc.data().addShiftToFirstSampleCoord(rta);
        }

        // Only traces in a sector get ShiftsOK, which the interpolation below uses to find valid
        // neighbours.
        if (sectionNum >= 1) {

            trc.ShiftsOK = true;
            firstInSectorId = Math.min(TrIndex, firstInSectorId);
            lastInSectorId = TrIndex;

            float picked = header.getFloat(IndexPick);
            float sta = 0;

            if (ShotStaHt >= 0)
                sta = header.getFloat(ShotStaHt);

            float tt = header.getFloat(e.HeaderIndex_TravelTime[sectionNum]);
            float shotDT = header.getFloat(e.HeaderIndex_ShotDT[sectionNum]);
            float recDT = header.getFloat(e.HeaderIndex_RecDT[sectionNum]);

            float shotDTAnisAz = header.getFloat(e.HeaderIndex_ShotDTAnisAz[sectionNum]);
            float shotDTAnisMag = header.getFloat(e.HeaderIndex_ShotDTAnisMag[sectionNum]);

            float shotDTAnis = shotDTAnisMag * (float)Math.cos(2f * (azimuth - shotDTAnisAz));

            float recDTAnisAz = header.getFloat(e.HeaderIndex_RecDTAnisAz[sectionNum]);
            float recDTAnisMag = header.getFloat(e.HeaderIndex_RecDTAnisMag[sectionNum]);

            float recDTAnis = recDTAnisMag * (float)Math.cos(2f * (azimuth - recDTAnisAz));

            // The modelled arrival includes every term whatever the flags, so the misfit does not
            // depend on which shifts were applied.
            float ttcorr = tt + recDT + shotDT + recDTAnis + shotDTAnis - sta;

            if (doSta) {
                trc.ShiftUpholeCorrection = sta;
                trc.data().addShiftToFirstSampleCoord(sta);
            }

            if (doTravelTime) {
                trc.ShiftTT = tt;
                trc.data().addShiftToFirstSampleCoord(-trc.ShiftTT);
                // Apparent velocity along this trace's offset, kept so that traces without a
                // sector can turn their own offset back into a travel time. For example, an offset
                // of 500 and a tt of 200 gives 2500.
                trc.ShiftVel = 1000 * dist / trc.ShiftTT;
            }

            if (doDelayTimes) {
                trc.ShiftDT = shotDT + recDT;
                trc.data().addShiftToFirstSampleCoord(-trc.ShiftDT);
            }

            if (doAnisotropy) {
                trc.data().addShiftToFirstSampleCoord(-shotDTAnis);
                trc.data().addShiftToFirstSampleCoord(-recDTAnis);
            }

            // Positive means the pick is later than the modelled arrival.
            float staticError = picked - ttcorr;

            // Misfits of 400 or more in size leave the entry at the 0 written earlier, so outliers
            // cannot be told apart from a perfect fit.
            if (Math.abs(staticError) < 400)
                header.putFloat(IndexStaticError, staticError);

        }
    }

    // When no trace lies in any sector, only the receiver statics have been applied.
    if (firstInSectorId > lastInSectorId)
        return; //no trace lies in a sector

    EnsembleTrace firstSourceTrc = e.trace(firstInSectorId);

    // Leading traces take the uphole and delay shifts of the first in-sector trace, but their
    // travel time comes from their own offset. For example, an offset of 250 at ShiftVel 2500
    // shifts by -100. Anisotropy is not applied to these traces.
    for (int TrIndex = 0; TrIndex < firstInSectorId; TrIndex++) {

        float ShotVeldt;
        EnsembleTrace trc = e.trace(TrIndex);

        if (doSta)
            trc.data().addShiftToFirstSampleCoord(firstSourceTrc.ShiftUpholeCorrection);

        if (doTravelTime) {
            ShotVeldt = 1000 * trc.header().getFloat(IndexOffset) / firstSourceTrc.ShiftVel;
            trc.data().addShiftToFirstSampleCoord(-ShotVeldt);
        }

        if (doDelayTimes) {
            trc.data().addShiftToFirstSampleCoord(-firstSourceTrc.ShiftDT);
        }
    }

    EnsembleTrace lastSourceTrc = e.trace(lastInSectorId);
    // Trailing traces after the last in-sector trace take their corrections from it in the same
    // way.
    for (int TrIndex = lastInSectorId + 1; TrIndex < e.traceCount(); TrIndex++) {
        EnsembleTrace trc2 = e.trace(TrIndex);

        if (doSta)
            trc2.data().addShiftToFirstSampleCoord(lastSourceTrc.ShiftUpholeCorrection);

        if (doTravelTime) {
            float ShotVeldt = 1000 * trc2.header().getFloat(IndexOffset) / lastSourceTrc.ShiftVel;
            trc2.data().addShiftToFirstSampleCoord(-ShotVeldt);
        }

        if (doDelayTimes) {
            trc2.data().addShiftToFirstSampleCoord(-lastSourceTrc.ShiftDT);
        }
    }

    // interpolate shifts for traces between sectors from their nearest valid neighbours
    for (int TrIndex = firstInSectorId + 1; TrIndex < lastInSectorId; TrIndex++) {

        EnsembleTrace trc = e.trace(TrIndex);

        // Both searches end because the first and last in-sector traces have ShiftsOK set and lie
        // outside this loop's range.
        if (!trc.ShiftsOK) {
            int tId = TrIndex - 1;
            EnsembleTrace trcPrev = e.trace(tId);
            while (!trcPrev.ShiftsOK) {
                tId--;
                trcPrev = e.trace(tId);
            }

            int prevId = tId;

            tId = TrIndex + 1;

            EnsembleTrace trcNext = e.trace(tId);

            while (!trcNext.ShiftsOK) {
                tId++;
                trcNext = e.trace(tId);
            }

            int nextId = tId;

            // Linear weights between the nearest valid neighbours. For example, prev=3, next=7 and
            // trace 4 gives f=0.25 and gf=0.75.
            float f = (float)(TrIndex - prevId) / (nextId - prevId);
            float gf = 1f - f;

            // The velocity is interpolated rather than the travel time, and the trace's own offset
            // then gives its shift.
            if (doTravelTime) {
                float vel = gf * trcPrev.ShiftVel + f * trcNext.ShiftVel;
                float ShotVeldt = 1000 * trc.header().getFloat(IndexOffset) / vel;

                trc.data().addShiftToFirstSampleCoord(-ShotVeldt);
            }

            if (doSta) {
                float uphole = gf * trcPrev.ShiftUpholeCorrection + f * trcNext.ShiftUpholeCorrection;
                trc.data().addShiftToFirstSampleCoord(uphole);
            }

            if (doDelayTimes) {
                float dt = gf * trcPrev.ShiftDT + f * trcNext.ShiftDT;
                trc.data().addShiftToFirstSampleCoord(-dt);
            }
        }
    }

    } catch(final Exception ex) {
        ExceptionMonitor.add(ex);
        throw ex;
    }
  }


  /**
   * Single-sector form of applyShiftsToTraces. Every trace is corrected as sector 1 from its own
   * headers, so no extrapolation or interpolation step follows. It still returns early if sector 1
   * is missing or the ensemble has no sector entry.
   */
  protected void applyBasicShifts(Ensemble e, boolean doDelayTimes, boolean doTravelTime, boolean doSta, boolean doAnisotropy, boolean doRec)
      throws Exception {
    try {

    int ShotStaHt = -9999;
    int RecStaHt = -9999;

    if (doSta) {
        ShotGeometry sg = ShotGeometry.getInstance();
        sg.apply(e);
        ShotStaHt = e.dictionary().getEntryIndex(strings[5], strings[4]);
    }

    if (doRec) {
        ReceiverGeometry rc = ReceiverGeometry.getInstance();
        rc.apply(e);
        RecStaHt = e.dictionary().getEntryIndex(strings[0], strings[7]);
    }

    if (!getParams().hasSector(1))
        return;

    Tools_Ensemble.computeAzimuthAndOffset(e);

    if (!e.dictionary().containsEntry(strings[0], strings[3]))
        return;

    int IndexSector = e.dictionary().getEntryIndex(strings[0], strings[3]);
    int IndexOffset = e.dictionary().getEntryIndex(strings[0], strings[2]);
    int IndexAzimuth = e.dictionary().getEntryIndex(strings[0], strings[1]);
    int IndexPick = e.dictionary().getEntryIndex(strings[0], strings[8]);
    int IndexStaticError = e.dictionary().addEntry(strings[0], strings[9], DataType.Float);

    e.prepDelayTimeAnalysisIndices();

    int firstInSectorId = Integer.MAX_VALUE;
    int lastInSectorId = 0;

    // with a single sector every trace is treated as sector 1
    int sectionNum = 1;

    for (int TrIndex = 0; TrIndex < e.traceCount(); TrIndex++) {

        EnsembleTrace trc = e.trace(TrIndex);

        trc.ShiftsOK = false;

        Column_Abstract header = trc.header();
        header.putFloat(IndexStaticError, 0);

        float dist = header.getFloat(IndexOffset);
        float azimuth = header.getFloat(IndexAzimuth);

        // Always true here, so every trace is marked ShiftsOK and shifted.
        if (sectionNum >= 1) {

            trc.ShiftsOK = true;
            firstInSectorId = Math.min(TrIndex, firstInSectorId);
            lastInSectorId = TrIndex;

            float picked = header.getFloat(IndexPick);
            float sta = 0;

            if (ShotStaHt >= 0)
                sta = header.getFloat(ShotStaHt);

            float tt = header.getFloat(e.HeaderIndex_TravelTime[sectionNum]);
            float shotDT = header.getFloat(e.HeaderIndex_ShotDT[sectionNum]);
            float recDT = header.getFloat(e.HeaderIndex_RecDT[sectionNum]);

            float shotDTAnisAz = header.getFloat(e.HeaderIndex_ShotDTAnisAz[sectionNum]);
            float shotDTAnisMag = header.getFloat(e.HeaderIndex_ShotDTAnisMag[sectionNum]);

            float shotDTAnis = shotDTAnisMag * (float)Math.cos(2f * (azimuth - shotDTAnisAz));

            float recDTAnisAz = header.getFloat(e.HeaderIndex_RecDTAnisAz[sectionNum]);
            float recDTAnisMag = header.getFloat(e.HeaderIndex_RecDTAnisMag[sectionNum]);

            float recDTAnis = recDTAnisMag * (float)Math.cos(2f * (azimuth - recDTAnisAz));

            float ttcorr = tt + recDT + shotDT + recDTAnis + shotDTAnis - sta;

            // Here the receiver statics are applied inside the per-trace correction, together with
            // the other shifts.
            if (doRec) {
                float rta = header.getFloat(RecStaHt);
                trc.data().addShiftToFirstSampleCoord(rta);
            }

            if (doSta) {
                trc.ShiftUpholeCorrection = sta;
                trc.data().addShiftToFirstSampleCoord(sta);
            }

            if (doTravelTime) {
                trc.ShiftTT = tt;
                trc.data().addShiftToFirstSampleCoord(-trc.ShiftTT);
                trc.ShiftVel = 1000 * dist / trc.ShiftTT;
            }

            if (doDelayTimes) {
                trc.ShiftDT = shotDT + recDT;
                trc.data().addShiftToFirstSampleCoord(-trc.ShiftDT);
            }

            if (doAnisotropy) {
                trc.data().addShiftToFirstSampleCoord(-shotDTAnis);
                trc.data().addShiftToFirstSampleCoord(-recDTAnis);
            }

            // Same misfit rule as the multi-sector path: stored only when smaller than 400 in
            // size.
            float staticError = picked - ttcorr;

            if (Math.abs(staticError) < 400)
                header.putFloat(IndexStaticError, staticError);

        }
    }

    } catch(final Exception ex) {
        ExceptionMonitor.add(ex);
        throw ex;
    }
  }

  /**
   * For each sector of the current model, appends that sector's delay-time, velocity, count and
   * error columns to any table missing either the delay-time or the velocity column, then
   * refreshes the tables.
   */
  public void fillMissingColumns() {
      try {

          int s = getParams().getSectorCount();

          Table_Abstract rt = this.project.get().receiverTable();
          Table_Abstract st = this.project.get().shotTable();

        for (int i=1; i<=s; i++) {
            String colDt = Pecos.getColNameDT(i);
            String colVel = Pecos.getColNameVel(i);

            // Appending adds all four columns even if one of the pair already exists.
            if (!rt.column_exists(colDt) || !rt.column_exists(colVel))
                appendDelayColumns(rt, i);
            if (!st.column_exists(colDt) || !st.column_exists(colVel))
                appendDelayColumns(st, i);
        }

          AppContext app = this.project.get();
          app.refreshTables();

      } catch(final Exception e) {
          ExceptionMonitor.add(e);
      }
  }

  /**
   * Rebuilds the per-sector columns from the current sector model.
   */
  public void resetColumns() {
      try {

        // Every sector column from sector 1 up is removed from the data source first, so the
        // appends that follow start from scratch.
        initColumns();

        int s = getParams().getSectorCount();
        Table_Abstract rp = this.project.get().receiverTable();
        Table_Abstract sp = this.project.get().shotTable();

        for (int i=1; i<=s; i++) {
            appendDelayColumns(rp, i);
            appendDelayColumns(sp, i);
        }

        AppContext app = this.project.get();
        app.refreshTables();

      } catch(final Exception e) {
          ExceptionMonitor.add(e);
      }
  }

  /**
   * Sets the current and default values of every sector's anisotropy azimuth and magnitude columns
   * to 0 through the project.
   */
  public void resetAnisotropyColumns() {
      try {
          int s = getParams().getSectorCount();
          this.project.get().getDataSource();

          String colDtAnisAz;
          String colDtAnisMag;

          for (int i=1; i<=s; i++) {
              colDtAnisAz = Pecos.getColNameDtAnisAz(i);
              colDtAnisMag = Pecos.getColNameDtAnisMag(i);

            // Magnitude and azimuth are both zeroed, so the cosine term in the apply methods
            // contributes nothing.
            this.project.get().setColumnValue(colDtAnisMag, 0);
            this.project.get().setColumnValue(colDtAnisAz, 0);

            this.project.get().setDefaultColumnValue(colDtAnisMag, 0);
            this.project.get().setDefaultColumnValue(colDtAnisAz, 0);
          }

      } catch(final Exception e) {
          ExceptionMonitor.add(e);
      }

  }

  /**
   * Zeroes the anisotropy columns through the project, then in the in-memory shot and receiver
   * tables, and writes those tables' columns to the data source. Both tables must already hold the
   * columns of every sector.
   */
  public void clearAnisotropyColumns() {
      try {

        // This runs first, so the project's defaults are also 0 before the table values are
        // written.
        resetAnisotropyColumns();

        int s = getParams().getSectorCount();
        DataSource ds = this.project.get().getDataSource();
        Table_Abstract st = this.project.get().shotTable();
        Table_Abstract rt = this.project.get().receiverTable();

        String colDtAnisAz;
        String colDtAnisMag;

        int colId;

        for (int i=1; i<=s; i++) {
            colDtAnisAz = Pecos.getColNameDtAnisAz(i);
            colDtAnisMag = Pecos.getColNameDtAnisMag(i);

            colId = st.column_indexOfColumn(colDtAnisMag);
            st.column_setToValue(colId, 0);

            colId = st.column_indexOfColumn(colDtAnisAz);
            st.column_setToValue(colId, 0);

            colId = rt.column_indexOfColumn(colDtAnisMag);
            rt.column_setToValue(colId, 0);

            colId = rt.column_indexOfColumn(colDtAnisAz);
            rt.column_setToValue(colId, 0);

            // Each sector's columns are written from the in-memory tables right after being
            // zeroed.
            ds.writeColumn(rt, colDtAnisAz);
            ds.writeColumn(rt, colDtAnisMag);
            ds.writeColumn(st, colDtAnisAz);
            ds.writeColumn(st, colDtAnisMag);
        }

      } catch(final Exception e) {
          ExceptionMonitor.add(e);
      }
  }

    /**
     * Removes the sector columns of every sector, starting at sector 1.
     */
    public void initColumns() {
      try {
        initExtraColumns_(1);

      } catch(final Exception e) {
          ExceptionMonitor.add(e);
      }
    }

  /**
   * Removes the columns of sectors above the current count.
   */
  public void initExtraColumns() {
    try {
        // Example: with 3 sectors, sector columns 4..6 and max-offset columns 3..6 are removed.
        initExtraColumns_(getParams().getSectorCount() + 1);
    } catch(final Exception e) {
        ExceptionMonitor.add(e);
    }
  }

  /**
   * Removes sector columns from both tables named in the string table for sectors startSec through
   * 6, and max-offset columns from startSec-1 through 6, then refreshes the tables. Sectors above
   * 6 are never touched.
   */
  public void initExtraColumns_(int startSec) {
      try {

          getParams().getSectorCount();

          DataSource ds = this.project.get().getDataSource();

          String colDt;
          String colVel;
          String colError;
          String colCount;
          String colElev;
          String colDtAnisAz;
          String colDtAnisMag;

          // Seven column kinds are removed per sector, each from both tables.
          for (int i=startSec; i<=6; i++) {

              colDt = Pecos.getColNameDT(i);
              colVel = Pecos.getColNameVel(i);
              colError = Pecos.getColNameError(i);
              colCount = Pecos.getColNameCount(i);
              colElev = Pecos.getColNameElev(i);
              colDtAnisAz = Pecos.getColNameDtAnisAz(i);
              colDtAnisMag = Pecos.getColNameDtAnisMag(i);

              ds.removeColumn(strings[5], colDtAnisAz);
              ds.removeColumn(strings[17], colDtAnisAz);

              ds.removeColumn(strings[5], colDtAnisMag);
              ds.removeColumn(strings[17], colDtAnisMag);

              ds.removeColumn(strings[5], colElev);
              ds.removeColumn(strings[17], colElev);

              ds.removeColumn(strings[5], colCount);
              ds.removeColumn(strings[17], colCount);

              ds.removeColumn(strings[5], colError);
              ds.removeColumn(strings[17], colError);

              ds.removeColumn(strings[5], colDt);
              ds.removeColumn(strings[17], colDt);

              ds.removeColumn(strings[5], colVel);
              ds.removeColumn(strings[17], colVel);
          }

          // Max-offset columns start one index lower than the sector columns.
          for (int i=startSec-1; i<=6; i++) {

              // Guards a startSec of 0, which would otherwise ask for the max-offset column at
              // index -1.
              if (i < 0)
                  continue;

              String colNameMaxOff = Pecos.getColNameMaxOff(i);

              ds.removeColumn(strings[5], colNameMaxOff);
              ds.removeColumn(strings[17], colNameMaxOff);
          }

          AppContext app = this.project.get();
          app.refreshTables();

      } catch(final Exception e) {
          ExceptionMonitor.add(e);
      }
  }

  /**
   * Appends delay-time, velocity, count and error columns for sector i to the table. It fills
   * delay time and velocity per row from the sector model at that row's two position values and
   * fills count and error with 0. It then registers all four with the data source.
   */
  public void appendDelayColumns(Table_Abstract table, int i) {

    try {
        // Probing at position 0,0 decides whether sector i exists; if not, nothing is appended.
        if (!getParams().locate(i, 0, 0))
            return;

        String colErr = Pecos.getColNameError(i);
        String colCount = Pecos.getColNameCount(i);
        String colDt = Pecos.getColNameDT(i);
        String colVel = Pecos.getColNameVel(i);

        int colDtId = table.column_append(colDt, DataType.Double);
        int colVelId = table.column_append(colVel, DataType.Double);

        int colCountId = table.column_append(colCount, DataType.Double);
        int colErrId = table.column_append(colErr, DataType.Double);

        // Two position columns are looked up by name from the string table, and each row's values
        // are passed to locate.
        int Id1 = table.column_indexOfColumn(strings[15]);
        int Id2 = table.column_indexOfColumn(strings[14]);

        double pos1, pos2;

        for (int row = 0; row < table.row_count(); row++) {
            pos1 = table.getDouble(row, Id1);
            pos2 = table.getDouble(row, Id2);
            // locate leaves its result in the locator's delayTime and velocity fields, which must
            // be read before the next call overwrites them.
            getParams().locate(i, pos1, pos2);
            table.putDouble(row, colDtId, getParams().delayTime);
            table.putDouble(row, colVelId, getParams().velocity);
            table.putDouble(row, colCountId, 0);
            table.putDouble(row, colErrId, 0);
        }

        // The data source gets all four columns, but only delay time and velocity are written from
        // the table; count and error are set by the formatted command below.
        DataSource ds = this.project.get().getDataSource();
        ds.addColumn(table.name(), colDt, DataType.Double);
        ds.addColumn(table.name(), colVel, DataType.Double);
        ds.addColumn(table.name(), colErr, DataType.Double);
        ds.addColumn(table.name(), colCount, DataType.Double);

        ds.writeColumn(table, colDt);
        ds.writeColumn(table, colVel);

        // The command is built from a format string in the string table using the table name and
        // column name.
        ds.execute(String.format(strings[16], table.name(), colErr));
        ds.execute(String.format(strings[16], table.name(), colCount));
    } catch(final Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Builds the estimator for a project directory. It rejects a path that does not exist, picks the
   * threshold, loads the sector file, trims the sector columns to the model, zeroes the anisotropy
   * columns and opens the history file. Any failure is recorded and rethrown.
   */
  public StaticShiftEstimator(String filePath, AppContext project) throws Exception {
      try {
          // Set first, because the slope check and the column methods below all go through it.
          this.project = new WeakReference<>(project);

          boolean hasSlopes;
          // A missing path throws before any field but the project reference is set.
          if (Tools_FileSystem.exists_path(filePath))
              this.filePath = filePath;
          else
              throw new Exception(strings[11]);

          // Thresholds: 100 normally, 300 when the project has slopes.
          this.threshold = 100;//default
          hasSlopes = this.project.get().hasSlopes();

          if (hasSlopes)
              this.threshold = 300;

          this.params = new SectorLocator();

          // The file name is the project path plus a fixed suffix from the string table, with no
          // separator added.
          this.dataFile = this.filePath + "" + strings[10];
          this.params.readFile(this.dataFile);

          // These need the sector file loaded, because they use its sector count.
          initExtraColumns();
          resetAnisotropyColumns();

          // Associated file for the project history
          this.historyPath = this.filePath + "" + strings[12];
          // Created after the columns are set up; setParams hands it to each new locator.
          this.history = new History(historyPath);

      } catch(final Exception e) {
          ExceptionMonitor.add(e);
          throw e;
      }
  }

  /** Shows the sectors (offset range, starting velocity and delay time) in a table view of the main window. */
  public void showSelection() {
      // One row per sector. Each stored sector array must hold at least four values, shown as
      // minimum offset, maximum offset, velocity and delay time, and sector numbers are shown from
      // 1.
      Object[][] rows = new Object[params.getSectorCount()][];
      for (int sector = 1; sector <= rows.length; sector++) {
          // m_sectors is indexed from 0, while sector numbers start at 1.
          double[] values = params.m_sectors.get(sector - 1);
          rows[sector - 1] = new Object[] {sector, values[0], values[1], values[2], values[3]};
      }
      JTable table = new JTable(rows, new String[] {"Sector", "Min offset", "Max offset", "Velocity", "Delay time"});
      SharedApplicationData.singleton().getComponentManager().showComponent(new JScrollPane(table), "Sectors", "sectors");
  }

  public String getFilePath() {
    return filePath;
  }


  public String getDataFile() {
    return dataFile;
  }

  public SectorLocator getParams() {
        return params;
  }

  /**
   * Replaces the sector model, saves it to the data file and attaches the history. Null is ignored
   * and leaves the current model.
   */
  public void setParams(SectorLocator params)
      throws Exception {
    try {
        if (params == null)
        return;
        this.params = params;

        // The new model is written to disk before the history is attached, so a write failure
        // rethrows with the new model set but not yet linked to the history.
        applyDataFile();
        this.params.setHistory(history);
    } catch (final Exception ex) {
        ExceptionMonitor.add(ex);
      throw ex;
    }
  }

  /**
   * Writes the current sector model to the data file, recording and rethrowing any failure.
   */
  public void applyDataFile()
      throws Exception {
    try
    {
      this.params.writeFile(this.dataFile);
    }
    catch (final Exception ex) {
        ExceptionMonitor.add(ex);
        throw ex;
    }
  }

}
